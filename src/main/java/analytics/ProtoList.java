/*
 * List contract that adds conversion to a plain list, freezing the contents, and first-element
 * access.
 */
package analytics;

import java.util.List;

public interface ProtoList extends List {

    List toList();

    void makeImmutable();

    Object getFirstElement();
}
