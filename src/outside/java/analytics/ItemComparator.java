/*
 * Orders SortableItem objects so that every AdResult sorts after any other item, and two AdResults
 * compare as equal. Other pairs compare by sort key or, when an evaluator is set, by the number
 * that evaluator returns for the pair in the stored binding context.
 */
package analytics;

import app.dispatch5.ExitReasonItemBinding;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import util.NumberUtils;

public final class ItemComparator implements Comparator {
    public final ItemEvaluator evaluator;
    public final ExitReasonItemBinding context;

    public ItemComparator(ItemEvaluator evaluator, ExitReasonItemBinding binding) {
        this.evaluator = evaluator;
        this.context = binding;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        SortableItem item1 = (SortableItem) obj1;
        boolean r1 = item1 instanceof AdResult;
        SortableItem item2 = (SortableItem) obj2;
        if (r1) {
            if (!(item2 instanceof AdResult)) {
                return 1;
            }
            return 0;
        }
        if (item2 instanceof AdResult) {
            return -1;
        }
        ItemEvaluator evaluator = this.evaluator;
        if (evaluator == null) {
            return item1.getSortKey().compareTo(item2.getSortKey());
        }
        ExitReasonItemBinding binding = this.context;
        List list = Arrays.asList(new SortableItem[]{item1, item2});
        // The pair is passed as a list in argument order. The sign of the converted value decides
        // the order, so a negative value puts item1 first.
        return (int) NumberUtils.toInt(evaluator.evaluate(binding, list).getValue());
    }
}
