/*
 * Orders association rules by premise support, highest first, then by the metric value at index 2,
 * highest first, then by the shorter premise, and finally by ValueComparatorAlphabeticalFirst on
 * the premise items. Anything that is neither a win for a1 nor a full tie falls through to the
 * closing return +1.
 */
package Comparators;

import java.util.Comparator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import weka.associations.AssociationRule;

/**
 * Class to help with sorting
 * 
 */
public class ValueComparatorSupportFirst implements Comparator<AssociationRule> {

    Map<AssociationRule, Integer> base;

    public ValueComparatorSupportFirst(Map<AssociationRule, Integer> base) {
        this.base = base;
    }

    // Note: this comparator imposes orderings that are inconsistent with equals.    
    public int compare(AssociationRule a1, AssociationRule a2) {

        // Premise support is compared on its own here, so a rule with premise support 40 precedes
        // one with 35 whatever their metrics.
        if (a1.getPremiseSupport() > a2.getPremiseSupport()) {
            return -1;
        } else {
            if (a1.getPremiseSupport() == a2.getPremiseSupport()) {
                // An exception while reading the metric values is logged, and the pair then counts
                // as a1 greater (+1).
                try {
                    if (a1.getMetricValuesForRule()[2] > a2.getMetricValuesForRule()[2]) {
                        return -1;
                    } else {
                        if (a1.getMetricValuesForRule()[2] == a2.getMetricValuesForRule()[2]) {
                            if (a1.getPremise().size() < a2.getPremise().size()) {
                                return -1;
                            } else if (a1.getPremise().size() == a2.getPremise().size()) {
                                // Full ties are ordered by premise, so the order holds both ways.
                                return new ValueComparatorAlphabeticalFirst(base).compare(a1, a2);
                            } else {
                                return +1;
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.getLogger(ValueComparatorSupportFirst.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return +1;
    }
}
