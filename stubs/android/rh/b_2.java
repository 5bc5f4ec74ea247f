// Stand-in for the premium/billing helper library: the interface a screen implements to host
// the premium offer. Plain, with no members (none is called).
package rh;

public interface b_2 {
}
