package d.a.a.a.n.b;

/** Stand-in for Fabric's id manager. */
public class s {
}
