package Comparators;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import weka.associations.AssociationRule;
import weka.associations.Item;

/**
 * Class to help with sorting
 * 
 */
public class ValueComparatorAlphabeticalFirst implements Comparator<AssociationRule> {

    Map<AssociationRule, Integer> base;

    /**
     * The map is only stored; compare() never reads it.
     */
    public ValueComparatorAlphabeticalFirst(Map<AssociationRule, Integer> base) {
        this.base = base;
    }

    // Note: this comparator imposes orderings that are inconsistent with equals.    
    public int compare(AssociationRule a1, AssociationRule a2) {
        int a1PremiseSize = a1.getPremise().size();
        int a2PremiseSize = a2.getPremise().size();

        int maxSearchDepth = Math.min(a1PremiseSize, a2PremiseSize);

        // getPremise() must return a List or this cast throws.
        List<Item> list1 = (List<Item>) a1.getPremise();
        List<Item> list2 = (List<Item>) a2.getPremise();

        for (int i = 0; i < maxSearchDepth; i++) {

            int comp = list1.get(i).getAttribute().toString().compareTo(list2.get(i).getAttribute().toString());
            if (comp < 0) {
                return -1;
            } else if (comp > 0) {
                return +1;
            }

            comp = list1.get(i).getItemValueAsString().compareTo(list2.get(i).getItemValueAsString());
            if (comp < 0) {
                return -1;
            } else if (comp > 0) {
                return +1;
            }

            // "a <= 5" and "a > 5" share attribute and value; the operator tells them apart.
            comp = list1.get(i).getComparisonAsString().compareTo(list2.get(i).getComparisonAsString());
            if (comp < 0) {
                return -1;
            } else if (comp > 0) {
                return +1;
            }
        }

        // When one premise is a prefix of the other, the shorter comes first, e.g. [a=x] before
        // [a=x, b=y]. Identical premises are equal.
        if (a1.getPremise().size() < a2.getPremise().size()) {
            return -1;
        } else if (a1.getPremise().size() > a2.getPremise().size()) {
            return +1;
        } else {
            return 0;
        }
    }
}
