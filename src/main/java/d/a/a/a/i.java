package d.a.a.a;

import android.content.Context;

import d.a.a.a.n.b.s;

import java.io.File;
import java.util.Collection;

public abstract class i<Result> implements Comparable<i> {
    c_2 b;
    Context d_4;
    f<Result> e;
    s f_3;
    h<Result> c = new h<>(this);
    final d.a.a.a.n.c.e g = this.getClass().getAnnotation(d.a.a.a.n.c.e.class);

    protected boolean A() {
        return true;
    }

    public int compareTo(i another) {
        if (this.b(another)) {
            return 1;
        }
        if (another.b(this)) {
            return -1;
        }
        if (this.y() && !another.y()) {
            return 1;
        }
        return !this.y() && another.y() ? -1 : 0;
    }

    void a(Context context, c_2 kitInfo, f<Result> fabric, s idManager) {
        this.b = kitInfo;
        this.d_4 = new d_2(context, this.j(), this.w());
        this.e = fabric;
        this.f_3 = idManager;
    }

    protected void a(Result ignore) {
    }

    protected abstract Result e();

    public abstract String j();

    public abstract String x();

    public Context f() {
        return this.d_4;
    }

    protected void b(Result result) {
    }

    protected Collection<d.a.a.a.n.c.m> g() {
        return this.c.c();
    }

    public c_2 h() {
        return this.b;
    }

    protected s i() {
        return this.f_3;
    }

    public String w() {
        return ".Fabric" + File.separator + this.j();
    }

    boolean y() {
        return this.g != null;
    }

    final void z() {
        this.c.a(this.b.b(), new Void[]{null});
    }

    boolean b(i another) {
        if (this.y()) {
            Class[] classes = this.g.value();

            for(Class clazz : classes) {
                if (clazz.isAssignableFrom(another.getClass())) {
                    return true;
                }
            }
        }

        return false;
    }
}
