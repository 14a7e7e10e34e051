/*
 * Orders association rules by the likelihood ratio statistic of their premise against the class,
 * highest first. compare calls getCounts for each rule, which filters data with SubsetByExpression
 * down to the instances matching every premise item and counts each class among them. compare then
 * measures how far those counts stray from the counts expected under the overall class
 * proportions. Equal statistics defer to ValueComparatorAlphabeticalFirst.
 */
package Comparators;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import weka.associations.AssociationRule;
import weka.associations.Item;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.instance.SubsetByExpression;

/**
 * Class to help with sorting
 * 
 */
public class ValueComparatorLRS implements Comparator<AssociationRule> {

    Map<AssociationRule, Integer> base;
    /**
     * Its last attribute must be the nominal class, since both the overall and the covered class
     * counts are read from that attribute.
     */
    Instances data;

    public ValueComparatorLRS(Map<AssociationRule, Integer> base, Instances data) {
        this.base = base;
        this.data = data;
    }

    // Note: this comparator imposes orderings that are inconsistent with equals.
    // Rules are ordered by likelihood ratio statistic, highest first.
    public int compare(AssociationRule a1, AssociationRule a2) {
        double a1LRS = 0.0;
        double a2LRS = 0.0;

        // Observed class counts among the instances a1 covers; their sum is the number of
        // instances covered.
        double[] a1Freq = getCounts(a1);
        double a1Covered = 0.0;
        for (double count : a1Freq) a1Covered += count;
        double[] a1Expe = new double[a1Freq.length];
        for (int i = 0; i < a1Expe.length; i++) {
            // The expected count spreads the covered instances over the classes in their overall
            // proportions, e.g. class counts [60, 40] over 100 non-missing instances with 20
            // covered give [12, 8].
            a1Expe[i] = a1Expe[i] + ((a1Covered * data.attributeStats(data.numAttributes() - 1).nominalCounts[i]) / (data.attributeStats(data.numAttributes() - 1).totalCount - data.attributeStats(data.numAttributes() - 1).missingCount));
        }

        for (int i = 0; i < a1Expe.length; i++) {
            // A zero count adds nothing, as 0 * ln(0) is taken to be 0.
            if (a1Freq[i] > 0) a1LRS = a1LRS + (a1Freq[i] * Math.log(a1Freq[i] / a1Expe[i]));
        }

        // With observed [18, 2] against expected [12, 8], the sum is 18 ln 1.5 + 2 ln 0.25 ≈ 4.53,
        // so the statistic is about 9.05.
        a1LRS = 2 * a1LRS;

        double[] a2Freq = getCounts(a2);
        double a2Covered = 0.0;
        for (double count : a2Freq) a2Covered += count;
        double[] a2Expe = new double[a2Freq.length];
        for (int i = 0; i < a2Expe.length; i++) {
            a2Expe[i] = a2Expe[i] + ((a2Covered * data.attributeStats(data.numAttributes() - 1).nominalCounts[i]) / (data.attributeStats(data.numAttributes() - 1).totalCount - data.attributeStats(data.numAttributes() - 1).missingCount));
        }

        for (int i = 0; i < a2Expe.length; i++) {
            if (a2Freq[i] > 0) a2LRS = a2LRS + (a2Freq[i] * Math.log(a2Freq[i] / a2Expe[i]));
        }

        a2LRS = 2 * a2LRS;

        // Negated so that the higher LRS sorts first. Equal statistics fall back to the premises,
        // so that the TreeMap in sortRulesTree keeps both rules.
        int order = -1 * (Double.compare(a1LRS, a2LRS));
        return order != 0 ? order : new ValueComparatorAlphabeticalFirst(base).compare(a1, a2);
    }

    // Class counts of the instances covered by the rule's premise.
    private double[] getCounts(AssociationRule a) {
        // One slot per distinct class value; the slots stay zero when filtering fails, which gives
        // the rule a statistic of 0.
        double[] counts = new double[data.attributeStats(data.classIndex()).distinctCount];

        try {
            String subsetExpression = "";
            List<Item> premise = (List<Item>) a.getPremise();

            // Each premise item becomes one clause, naming its attribute ATT with a 1-based index,
            // so index 2 gives ATT3.
            for (int i = 0; i < a.getPremise().size(); i++) {
                if (premise.get(i).getAttribute().isNumeric()) {
                    subsetExpression = subsetExpression + " and ATT" + Integer.toString(premise.get(i).getAttribute().index() + 1) + " " + premise.get(i).getComparisonAsString() + " " + premise.get(i).getItemValueAsString();
                } else {
                    subsetExpression = subsetExpression + " and ATT" + Integer.toString(premise.get(i).getAttribute().index() + 1) + " is '" + premise.get(i).getItemValueAsString() + "'";
                }
            }
            // Drops the leading " and " of the first clause; an empty premise throws here and is
            // caught below.
            subsetExpression = subsetExpression.substring(5);

            SubsetByExpression subset = new SubsetByExpression();
            String[] subsetOptionsArray = new String[]{"-E", subsetExpression};

            subset.setOptions(subsetOptionsArray);
            subset.setInputFormat(data);
            Instances coveredData = Filter.useFilter(data, subset);
            for (int i = 0; i < counts.length; i++) {
                counts[i] = coveredData.attributeStats(coveredData.numAttributes() - 1).nominalCounts[i];
            }
        } catch (Exception ex) {
            Logger.getLogger(ValueComparatorLRS.class.getName()).log(Level.SEVERE, null, ex);
        }

        return counts;
    }
}
