package d.a.a.a;

/** Stand-in for the Fabric instance type. */
public class f<Result> {
}
