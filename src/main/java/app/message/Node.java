/*
 * A mutable singly linked cell holding one value and a reference to the next cell.
 */
package app.message;

public final class Node<V>
{
    public V value;
    public Node<V> next;
}
