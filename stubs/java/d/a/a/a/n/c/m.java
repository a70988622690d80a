package d.a.a.a.n.c;

/** Stand-in for a Fabric dependency. */
public interface m {
}
