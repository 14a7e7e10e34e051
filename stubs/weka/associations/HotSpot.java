/*
 * Stand-in for Weka's HotSpot association learner, an add-on package that no registry serves
 * for Weka 3.8. It has only the members that classRules.HotSpotCAR calls, written from those
 * calls: it mines rules for one target value by a greedy tree search.
 */
package weka.associations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;

public class HotSpot {

	String targetOption = "last";
	int targetValue = 0;
	double minSupport = 0.33;
	int maxBranching = 2;
	int maxRuleLength = -1;
	double minImprovement = 0.01;
	boolean debug = false;

	Instances data;
	int target;
	int minCount;
	int consequenceSupport;
	List<AssociationRule> rules = new ArrayList<AssociationRule>();
	Set<Set<String>> premisesFound = new HashSet<Set<String>>();

	/** One candidate test with the rows it keeps. */
	private class Test {
		Item item;
		List<Instance> rows;
		int targetCount;

		Test(Item item, List<Instance> rows, int targetCount) {
			this.item = item;
			this.rows = rows;
			this.targetCount = targetCount;
		}

		double share() {
			return targetCount / (double) rows.size();
		}
	}

	/**
	 * -c target attribute ("first", "last" or 1-based), -V 1-based target value, -S minimum
	 * count of target rows (below 1 a fraction of all rows), -M maximum branching factor,
	 * -length maximum rule length (-1 unbounded), -I minimum relative improvement.
	 */
	public void setOptions(String[] options) throws Exception {
		String option = Utils.getOption('c', options);
		if (option.length() > 0)
			targetOption = option;
		option = Utils.getOption('V', options);
		if (option.length() > 0)
			targetValue = Integer.parseInt(option) - 1;
		option = Utils.getOption('S', options);
		if (option.length() > 0)
			minSupport = Double.parseDouble(option);
		option = Utils.getOption('M', options);
		if (option.length() > 0)
			maxBranching = Integer.parseInt(option);
		option = Utils.getOption("length", options);
		if (option.length() > 0)
			maxRuleLength = Integer.parseInt(option);
		option = Utils.getOption('I', options);
		if (option.length() > 0)
			minImprovement = Double.parseDouble(option);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void buildAssociations(Instances instances) throws Exception {
		data = instances;
		if (targetOption.equals("first"))
			target = 0;
		else if (targetOption.equals("last"))
			target = data.numAttributes() - 1;
		else
			target = Integer.parseInt(targetOption) - 1;
		// A numeric target throws in this stub, unlike Weka's HotSpot, which also accepts a
		// numeric target and searches for segments with a high or low mean.
		if (!data.attribute(target).isNominal())
			throw new Exception("HotSpot: the target attribute must be nominal.");
		minCount = (int) Math.ceil(minSupport < 1 ? minSupport * data.numInstances() : minSupport);
		rules.clear();
		premisesFound.clear();

		List<Instance> all = new ArrayList<Instance>(data);
		consequenceSupport = countTarget(all);
		expand(new ArrayList<Item>(), all, consequenceSupport);
		if (debug)
			System.out.println("HotSpot: " + rules.size() + " rules, minimum target count " + minCount);
	}

	public AssociationRules getAssociationRules() {
		return new AssociationRules(new ArrayList<AssociationRule>(rules), this);
	}

	/** Adds the best tests below the node reached by premise and searches on from each. */
	private void expand(List<Item> premise, List<Instance> rows, int targetCount) throws Exception {
		if (maxRuleLength > -1 && premise.size() >= maxRuleLength)
			return;
		double nodeShare = targetCount / (double) rows.size();
		List<Test> tests = new ArrayList<Test>();
		for (int a = 0; a < data.numAttributes(); a++) {
			if (a == target || onPath(premise, a))
				continue;
			Attribute attribute = data.attribute(a);
			if (attribute.isNominal()) {
				for (int v = 0; v < attribute.numValues(); v++)
					addIfBetter(tests, nominalTest(attribute, v, rows), nodeShare);
			} else if (attribute.isNumeric()) {
				addIfBetter(tests, bestNumericTest(attribute, rows, NumericItem.Comparison.LESS_THAN_OR_EQUAL_TO), nodeShare);
				addIfBetter(tests, bestNumericTest(attribute, rows, NumericItem.Comparison.GREATER_THAN), nodeShare);
			}
		}
		Collections.sort(tests, (t1, t2) -> Double.compare(t2.share(), t1.share()));
		for (int i = 0; i < tests.size() && i < maxBranching; i++) {
			Test test = tests.get(i);
			List<Item> childPremise = new ArrayList<Item>(premise);
			childPremise.add(test.item);
			if (!premisesFound.add(premiseKey(childPremise)))
				continue;
			rules.add(new DefaultAssociationRule(childPremise, Collections.singletonList((Item) new NominalItem(data.attribute(target), targetValue)),
					DefaultAssociationRule.METRIC_TYPE.CONFIDENCE, test.rows.size(), consequenceSupport, test.targetCount, data.numInstances()));
			expand(childPremise, test.rows, test.targetCount);
		}
	}

	private void addIfBetter(List<Test> tests, Test test, double nodeShare) {
		if (test != null && test.targetCount >= minCount && test.share() > nodeShare * (1 + minImprovement))
			tests.add(test);
	}

	private Test nominalTest(Attribute attribute, int value, List<Instance> rows) throws Exception {
		List<Instance> kept = new ArrayList<Instance>();
		for (Instance row : rows)
			if (!row.isMissing(attribute) && (int) row.value(attribute) == value)
				kept.add(row);
		return kept.isEmpty() ? null : new Test(new NominalItem(attribute, value), kept, countTarget(kept));
	}

	/** The split point among the rows' values whose side holds the highest target share. */
	private Test bestNumericTest(final Attribute attribute, List<Instance> rows, NumericItem.Comparison comparison) throws Exception {
		List<Instance> sorted = new ArrayList<Instance>();
		for (Instance row : rows)
			if (!row.isMissing(attribute))
				sorted.add(row);
		Collections.sort(sorted, (r1, r2) -> Double.compare(r1.value(attribute), r2.value(attribute)));
		boolean below = comparison == NumericItem.Comparison.LESS_THAN_OR_EQUAL_TO;
		int allTarget = countTarget(sorted);
		int belowTarget = 0;
		int bestEnd = -1, bestTarget = 0;
		double bestShare = -1;
		for (int i = 0; i < sorted.size(); i++) {
			if (isTarget(sorted.get(i)))
				belowTarget++;
			// A split point is the last of equal values, so rows of one value stay on one side.
			if (i + 1 < sorted.size() && sorted.get(i + 1).value(attribute) == sorted.get(i).value(attribute))
				continue;
			int size = below ? i + 1 : sorted.size() - i - 1;
			int targetCount = below ? belowTarget : allTarget - belowTarget;
			if (size == 0 || targetCount < minCount)
				continue;
			double share = targetCount / (double) size;
			if (share > bestShare || (share == bestShare && targetCount > bestTarget)) {
				bestEnd = i;
				bestTarget = targetCount;
				bestShare = share;
			}
		}
		if (bestEnd < 0)
			return null;
		List<Instance> kept = below ? sorted.subList(0, bestEnd + 1) : sorted.subList(bestEnd + 1, sorted.size());
		return new Test(new NumericItem(attribute, sorted.get(bestEnd).value(attribute), comparison), new ArrayList<Instance>(kept), bestTarget);
	}

	private int countTarget(List<Instance> rows) {
		int count = 0;
		for (Instance row : rows)
			if (isTarget(row))
				count++;
		return count;
	}

	private boolean isTarget(Instance row) {
		return !row.isMissing(target) && (int) row.value(target) == targetValue;
	}

	private boolean onPath(List<Item> premise, int attributeIndex) {
		for (Item item : premise)
			if (item.getAttribute().index() == attributeIndex)
				return true;
		return false;
	}

	private Set<String> premiseKey(List<Item> premise) {
		Set<String> key = new HashSet<String>();
		for (Item item : premise)
			key.add(item.getAttribute().name() + item.getComparisonAsString() + item.getItemValueAsString());
		return key;
	}
}
