/*
 * Declares a public class in enet.stub that has no declared members.
 */
package enet.stub;

public class Placeholder {
}
