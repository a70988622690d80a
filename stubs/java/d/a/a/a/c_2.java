package d.a.a.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for Fabric's kit info: holds the executor kits run on. */
public class c_2 {
    private final ExecutorService executor;

    public c_2() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /** Returns the executor. */
    public ExecutorService b() {
        return executor;
    }
}
