/*
 * Random-access list base that always passes false to the ProtoAbstractList constructor.
 */
package analytics;

import java.util.RandomAccess;

public abstract class ReadOnlyList extends ProtoAbstractList implements RandomAccess, Marker {
    protected ReadOnlyList() {
        super(false);
    }
}
