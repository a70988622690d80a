package d.a.a.a;

import d.a.a.a.n.c.m;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/** Stand-in for Fabric's kit initializer: runs a kit on an executor. */
public class h<Result> {
    private final i<Result> kit;
    private final List<m> dependencies = new ArrayList<>();

    public h(i<Result> kit) {
        this.kit = kit;
    }

    /** Runs the kit on the executor: if it may start, does its work and hands on the result. */
    public void a(Executor executor, Void[] params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (kit.A()) {
                    kit.a(kit.e());
                }
            }
        });
    }

    /** Returns the dependencies. */
    public Collection<m> c() {
        return dependencies;
    }
}
