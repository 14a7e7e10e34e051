package obdeLia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import javax.swing.tree.DefaultMutableTreeNode;

import weka.classifiers.Evaluation;
import weka.classifiers.trees.J48;
import weka.core.AttributeStats;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;
import weka.filters.unsupervised.instance.SubsetByExpression;

public class J48Trees {


    Instances dataAll; // The original dataset from the ARFF-file

    Instances data; //The filtered dataset after application of row selection options
    Instances filteredInstances; // further filtered data, when selection is made
    // from tree


    ArrayList classLabels = new ArrayList();



    String[] options = new String[0];

    // Object representing the predictive model to build
    private J48 j48 = new J48();


    /**
     * The class is always the last column. classLabels come from the full dataset before row
     * selection, so the list does not shrink when a selection removes a class. An empty
     * subsetOptions makes data the same object as dataAll.
     */
    public void inizialize (File file, String subsetOptions) throws FileNotFoundException, IOException, Exception{
        // loads the dataset from the specified ARFF-file
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            dataAll = new Instances(reader); // Datasets in WEKA have the data type "Instances"
        } finally {
            reader.close();
        }

        dataAll.setClassIndex(dataAll.numAttributes()-1); // Defines the target variable
        // (class attribute) as the last column of the dataset

        classLabels.clear();
        for (int i=0; i<dataAll.attribute(dataAll.classIndex()).numValues(); i++) //Creates an ArrayList with the values of the DV
            classLabels.add(dataAll.attribute(dataAll.classIndex()).value(i));

        // If row selection options are specified
        if (!subsetOptions.isEmpty()){

            // filters the data by using SubsetbyExpression
            SubsetByExpression subset = new SubsetByExpression();
            String[] subsetOptionsArray = {"-E", subsetOptions};
            subset.setOptions(subsetOptionsArray);
            subset.setInputFormat(dataAll);
            data = Filter.useFilter(dataAll, subset);
        }
        else{
            data = dataAll;
        }
        data.setClassIndex(data.numAttributes()-1);
    }

    /**
     * Yields e.g. {"-B","-C","0.25","-M","2"}. -B is left out when binarySplits is false.
     */
    public void setJ48Options (boolean binarySplits, double confFactor, int minObj) {

        // Creates an ArrayList of strings with the selected options
        ArrayList tempOptions = new ArrayList();
        if (binarySplits==true)
            tempOptions.add("-B");

        tempOptions.add("-C");
        tempOptions.add(Double.toString(confFactor));
        tempOptions.add("-M");
        tempOptions.add(Integer.toString(minObj));

        // Saves the options in the ArrayList in the "option" variable
        options = new String[tempOptions.size()];
        for (int i=0; i<options.length; i++)
            options[i]=tempOptions.get(i).toString();
    }

    public void makeTree() throws Exception
    {
        // Builds a decision tree based on the specified options

        String[] treeOptions = options.clone();
        j48.setOptions(treeOptions);
        data.setClassIndex(data.numAttributes()-1);


        // Removes instances with a missing class value from the dataset
        SubsetByExpression subset = new SubsetByExpression();
        // CLASS refers to the class attribute, so the class index must be set before this filter
        // runs. Unlabeled rows are left out of training only; data itself is unchanged.
        String[] tempOptions= {"-E","not ismissing(CLASS)"};
        subset.setOptions(tempOptions);
        subset.setInputFormat(data);
        Instances tempInst = Filter.useFilter(data, subset);
        tempInst.setClassIndex(tempInst.numAttributes()-1);

        j48.buildClassifier(tempInst); // builds the decision tree model
        // using the J48-classifier and the filtered dataset
    }

    private String parseOperator(String substring){
        return (substring);
    }

    String getGraph() throws Exception
    {
        return(j48.graph());
    }

    /**
     * User object of each Swing tree node; toString gives the label shown. subsetOptions is the
     * row-selection expression for the node, empty at the root, and is used by getSumStats(Object)
     * and filterSelection.
     */
    private class TreeNodeInfo
    {
        public String label;
        public int nodeNo;
        public String subsetOptions;

        public int varIndex;


        public TreeNodeInfo(String newLabel, int newNodeNo, String newSubsetOptions, int newVarIndex)
        {
            label=newLabel;
            nodeNo=newNodeNo;
            subsetOptions=newSubsetOptions;
            varIndex=newVarIndex;
        }

        public int getNodeNo()
        {
            return nodeNo;
        }

        public int getVarIndex()
        {
            return varIndex;
        }
        public String getSubSetOptions()
        {
            return subsetOptions;
        }


        public String toString()
        {
            return label;
        }
    }

    /**
     * Converts the DOT text from j48.graph() into a Swing tree. Lines without "->" are nodes, and
     * each one is taken to follow the edge line that leads to it, whose quoted label holds
     * "operator value". Any parse failure falls to the catch and yields a single root node.
     */
    public DefaultMutableTreeNode getTreeStructure() throws Exception
    {
        // Saves the string description of the decision tree model to the "treeString" variable
        String treeString = j48.graph();

        // creates a tree structure of the nodes and edges
        // of the previously built decision tree model

        ArrayList treeLines = new ArrayList();
        // the tree structure is generated by parsing the "graph" string description
        // and writing each line into the array list "treeLines"
        while (treeString.contains("\n"))
        {
            treeLines.add(treeString.substring(0,treeString.indexOf("\n")));
            treeString=treeString.substring(treeString.indexOf("\n")+1);
        }

        // The loop keeps only text that ends in a newline. This also drops the last complete line.
        treeLines.remove(treeLines.size()-1);

        DefaultMutableTreeNode treeStructure=null;

        // Reads the label of the root node from the second line of the graph description
        String rootNodeString=treeLines.get(1).toString();
        int firstQuote=rootNodeString.indexOf("\"");
        int secondQuote=firstQuote+1+rootNodeString.substring(firstQuote+1).indexOf("\"");
        String varLabel = rootNodeString.substring(firstQuote+1,secondQuote);

        int nodeVarIndex;
        try
        {
            // When the tree is a single leaf, the root label is a class value rather than an
            // attribute. attribute() then gives null, and the catch returns a lone node with
            // varIndex -1.
            nodeVarIndex = data.attribute(varLabel).index();

            //creates a new tree node starting with the root node
            treeStructure = new DefaultMutableTreeNode(new TreeNodeInfo(varLabel, 0, "", nodeVarIndex));
            int currentNodeNo = 1; //the root node is number 0

            // create nodes & edges
            for (int i = 2; i < treeLines.size(); i++) {

                // For each node line, the edge on the previous line gives
                // the parent node, the comparison operator and the value
                if (!treeLines.get(i).toString().contains("->")) {
                    String previousLine = treeLines.get(i - 1).toString();
                    String prevLineVal = previousLine.substring(previousLine.indexOf("\"") + 1);
                    prevLineVal = prevLineVal.substring(0, prevLineVal.indexOf("\""));

                    String operator = parseOperator(prevLineVal.substring(0, prevLineVal.indexOf(" ")));

                    String value = prevLineVal.substring(prevLineVal.indexOf(" ") + 1);

                    int arrowPos = previousLine.indexOf("->");
                    // The parent number is the text between the first character and "->", so an
                    // edge line starting N3->N5 gives 3. searchNode looks it up by the counter
                    // assigned below, so graph node ids must appear in the same order that
                    // currentNodeNo counts.
                    int paNodeInt = Integer.valueOf(previousLine.substring(1, arrowPos));

                    DefaultMutableTreeNode prevNode = searchNode(treeStructure, paNodeInt);
                    TreeNodeInfo lastNode = (TreeNodeInfo) prevNode.getUserObject();
                    String subsetOptions = lastNode.getSubSetOptions();

                    // Builds a SubsetByExpression condition for the rows reaching this child. ATT
                    // numbers are 1-based, hence varIndex + 1. For example, varIndex 2 with "<="
                    // and "2.5" appends " and (ATT3 <=2.5 )". The condition is appended to the
                    // parent's, so each node carries the whole path from the root.
                    if (data.attribute(lastNode.getVarIndex()).isNumeric())
                        subsetOptions += " and (ATT" + Integer.toString(lastNode.getVarIndex() + 1) + " " + operator + value + " )";
                    else if ("=".equals(operator))
                        subsetOptions += " and (ATT" + Integer.toString(lastNode.getVarIndex() + 1) + " is \'" + value + "\' )";
                    else
                        subsetOptions += " and not (ATT" + Integer.toString(lastNode.getVarIndex() + 1) + " is \'" + value + "\' )";

                    // Only the first condition on a path starts with " and", because the root's
                    // options are empty. Cutting 4 characters leaves " (ATT3 <=2.5 )". Deeper
                    // nodes have "and" further in and keep it.
                    if (subsetOptions.indexOf("and") == 0 || subsetOptions.indexOf("and") == 1) //removes the "and" in front of subsetOptions
                        subsetOptions = subsetOptions.substring(4);

                    String leafString = data.attribute(lastNode.getVarIndex()).name();

                    leafString += " " + operator + " " + value;
                    firstQuote = treeLines.get(i).toString().indexOf("\"");
                    secondQuote = firstQuote + 1 + treeLines.get(i).toString().substring(firstQuote + 1).indexOf("\"");
                    varLabel = treeLines.get(i).toString().substring(firstQuote + 1, secondQuote);

                    // Leaves (shape=box) only extend the label with the prediction. nodeVarIndex
                    // then keeps the value from the last inner node.
                    if (treeLines.get(i).toString().contains("shape=box")) {
                        leafString += " " + " ==> Prediction: " + treeLines.get(i).toString().substring(firstQuote + 1, secondQuote);
                    } else {
                        // Inner node labels are attribute names. An unknown name makes attribute()
                        // return null, and the exception sends control to the catch.
                        nodeVarIndex = data.attribute(varLabel).index();
                    }

                    prevNode.add(new DefaultMutableTreeNode(new TreeNodeInfo(leafString, currentNodeNo, subsetOptions, nodeVarIndex)));
                    currentNodeNo++;
                }
            }}
        catch (Exception ex){

            // Discards any partly built tree. Callers get varIndex -1 for this node.
            treeStructure=new DefaultMutableTreeNode(new TreeNodeInfo(varLabel, 0,"",-1));
        }

        return treeStructure;
    }

    /**
     * Breadth-first search on TreeNodeInfo.nodeNo. It returns null when no node matches, which
     * makes the caller's getUserObject call throw.
     */
    public DefaultMutableTreeNode searchNode (DefaultMutableTreeNode m_rootNode, int nodeNr)
    {
        DefaultMutableTreeNode node = null;

        Enumeration nodes = m_rootNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            node = (DefaultMutableTreeNode) nodes.nextElement();
            if (nodeNr == ((TreeNodeInfo) node.getUserObject()).getNodeNo()) {
                return node;
            }
        }

        return null;
    }

    public int getNumLabeledInstances() // calculates the number of labeled cases in the dataset
    {
        int numLabeledInstances=0;
        data.setClassIndex(data.numAttributes()-1);
        for(int i=0; i < data.size(); i++){
            if(!data.get(i).classIsMissing())
            {
                numLabeledInstances++;
            }
        }
        return numLabeledInstances;

    }

    /**
     * selectedClassValue is the index of a class value. Rows with a missing class never match.
     */
    public int getClassValueCount(int selectedClassValue){
        int count=0;

        for (int i=0; i<data.numInstances(); i++)
        {
            if (data.get(i).classValue()==selectedClassValue)
                count++;
        }
        return count;
    }

    /**
     * Turns "<=" and ">=" into ≤ and ≥ for display; any other text is returned unchanged.
     */
    public String adjust(String text){

        if (text.equals("<="))
            return("\u2264");
        else if (text.equals(">="))
            return ("\u2265");
        else
            return(text);
    }


    /**
     * Layout for k class values, length 2(k+2): [0] "Dataset:", [1..k] class counts, [k+1] their
     * total, [k+2] "Node:", then k+1 "---" placeholders for the node row. For example, k=2 gives 8
     * entries. nominalCounts leaves out missing classes, so the total is the labeled count.
     */
    public String[] getSumStats(){

        data.setClassIndex(data.numAttributes()-1);
        AttributeStats attStats = data.attributeStats(data.classIndex());

        String[] tableStats ;
        tableStats = new String[2*(2+classLabels.size())];

        tableStats[0]="Dataset:";


        int tableIndex=1;
        int cumulative=0;
        for (int i=0; i<classLabels.size(); i++)
        {
            tableStats[tableIndex]=Integer.toString(attStats.nominalCounts[i]);
            tableIndex++;
            cumulative=cumulative+attStats.nominalCounts[i];
        }


        tableStats[tableIndex]=Integer.toString(cumulative);
        tableIndex++;

        tableStats[tableIndex]="Node:";

        tableIndex++;
        for (int i=0; i<=classLabels.size(); i++)
        {
            tableStats[tableIndex]="---";
            tableIndex++;
        }


        return (tableStats);

    }

    /**
     * Same layout as getSumStats(), but the node row counts the rows of data selected by the
     * node's expression.
     */
    public String[] getSumStats(Object nInfo) throws Exception {

        TreeNodeInfo nodeInfo = (TreeNodeInfo) nInfo ;

        data.setClassIndex(data.numAttributes()-1);
        AttributeStats attStats = data.attributeStats(data.classIndex());


        String[] tableStats ;
        tableStats = new String[2*(2+classLabels.size())];

        tableStats[0]="Dataset:";


        int tableIndex=1;
        int cumulative=0;
        for (int i=0; i<classLabels.size(); i++)
        {
            tableStats[tableIndex]=Integer.toString(attStats.nominalCounts[i]);
            tableIndex++;
            cumulative=cumulative+attStats.nominalCounts[i];
        }

        tableStats[tableIndex]=Integer.toString(cumulative);
        tableIndex++;

        tableStats[tableIndex]="Node:";
        tableIndex++;

        Instances tempInstances=data;

        SubsetByExpression subset = new SubsetByExpression();
        String[] subsetArgs= {"-E",nodeInfo.getSubSetOptions()};

        subset.setOptions(subsetArgs);
        subset.setInputFormat(tempInstances);
        tempInstances = Filter.useFilter(tempInstances, subset);

        // nominalCounts is indexed by classLabels, which come from dataAll. The class attribute of
        // data must keep the same values.
        attStats = tempInstances.attributeStats(tempInstances.classIndex());

        cumulative=0;
        for (int i=0; i<classLabels.size(); i++)
        {
            tableStats[tableIndex]=Integer.toString(attStats.nominalCounts[i]);
            tableIndex++;
            cumulative=cumulative+attStats.nominalCounts[i];
        }

        tableStats[tableIndex]=Integer.toString(cumulative);
        tableIndex++;

        return (tableStats);
    }

    /**
     * Entry 0 is the "Target variable" placeholder, so attribute i sits at index i+1.
     * getDiagramTitle relies on this offset.
     */
    public ArrayList<String> getVarNames() {
        ArrayList<String> varNames = new ArrayList<String>();

        varNames.add("Target variable");
        for (int i=0; i<data.numAttributes(); i++){
            varNames.add(data.attribute(i).name());
        }

        return varNames;
    }

    public Instances getDataAll (){
        return dataAll;
    }


    /**
     * Returns counts per class for a diagram. Row 0 holds rows with a missing class, and row c+1
     * holds class value c. Columns must line up with getLegendForDiagram called with the same
     * arguments. With isFiltered true, filterSelection must have run first.
     */
    public double[][] getValuesForDiagram(boolean isFiltered, int attIndex)
    {
        Instances tempInstances;

        if (isFiltered)
            tempInstances = filteredInstances;
        else
            tempInstances = data;

        double values[][] = null;

        if(tempInstances.attribute(attIndex).isNominal())
        {

            // Counts of attribute values per class in the dataset
            if (tempInstances.classIndex()==attIndex) {
                // For the class attribute, column 0 matches the "Missing" legend entry. Missing
                // classes go to [0][0], and class c goes to [c+1][c+1].
                values = new double[1 + classLabels.size()][1 + classLabels.size()];

                for (int i = 0; i < tempInstances.size(); i++) {

                    for (int j = 0; j < tempInstances.attribute(attIndex).numValues(); j++) {

                        Instance currInstance = tempInstances.get(i);

                        if (currInstance.classIsMissing()) {
                            values[0][j]++;
                            break;
                        } else if (currInstance.value(attIndex) == j)
                            values[(int) currInstance.value(currInstance.classIndex()) + 1][j + 1]++;
                    }
                }
            }
            else{
                values = new double[1 + classLabels.size()][tempInstances.attribute(attIndex).numValues()];

                for (int i = 0; i < tempInstances.size(); i++) {
                    for (int j = 0; j < tempInstances.attribute(attIndex).numValues(); j++) {

                        Instance currInstance = tempInstances.get(i);

                        if (currInstance.classIsMissing()) {
                            // A missing attribute value never equals j, so such rows are counted
                            // in no column.
                            if (currInstance.value(attIndex) == j)
                                values[0][j]++;
                        } else if (currInstance.value(attIndex) == j)
                            values[(int) currInstance.value(currInstance.classIndex()) + 1][j]++;
                    }
                }

            }

        }
        else
        {
            // recodes a numeric variable into multiple intervals

            // Equation to calculate a suitable interval width based on the number of cases // and the standard deviation of the variable under consideration
            double intervalWidth = Math.max(1, 3.49*getStd(attIndex,tempInstances)/Math.pow(tempInstances.numInstances(),1/3.0));

            // initially calculates the number of resulting intervals using the previously calculated interval width
            int intervals= Math.max(1, (int) Math.round(getRange(attIndex,tempInstances)/intervalWidth));

            // if the number of intervals exceeds 20 // it is reduced to 20 intervals
            if (intervals>20)
                intervals=20;

            // after the number of intervals has been determined interval width is re-calculated
            intervalWidth=getRange(attIndex,tempInstances)/intervals;

            // calculates the frequency of cases within the calculated intervals
            // creates an array to store the frequency values
            values=new double[1+classLabels.size()][intervals];


            // sets the initial interval limits
            double currentMin=getMin(attIndex, tempInstances);
            // Interval width is 3.49·sd/n^(1/3), at least 1. The count is range/width rounded,
            // between 1 and 20. The width then becomes range/count, so the intervals span min to
            // max. For example, n=125, sd=10 and range 70 give width 6.98, then 10 intervals of 7.
            // A zero range gives one interval of width 0.
            double currentMax=currentMin+intervalWidth;

            for (int i=0; i<tempInstances.size(); i++){
                // Interval j is (currentMin, currentMax]; the first also takes the minimum and the
                // last the maximum, which the summed widths may fall short of. The limits advance
                // with j and go back to the minimum after each instance.
                for (int j=0; j< intervals; j++){

                    Instance currInstance = tempInstances.get(i);

                    // Rows with this attribute missing are skipped for every interval.
                    if (currInstance.isMissing(attIndex))
                        continue;

                    if(currInstance.classIsMissing())
                    {
                        if ((currInstance.value(attIndex)>currentMin || j==0) && (currInstance.value(attIndex)<=currentMax || j==intervals-1))
                            values[0][j]++;
                    }
                    else{
                        if ((currInstance.value(attIndex)>currentMin || j==0) && (currInstance.value(attIndex)<=currentMax || j==intervals-1))
                            values[(int)currInstance.value(currInstance.classIndex())+1][j]++;
                    }

                    // the limits are changed to the next interval
                    currentMin=currentMax;
                    currentMax=currentMin+intervalWidth;
                }
                currentMin=getMin(attIndex,tempInstances);
                currentMax=currentMin+intervalWidth;
            }





        }
        return (values);
    }

    /**
     * Population standard deviation over non-missing values: it divides by their count, not
     * count-1. Values 2, 4, 6 give mean 4 and sd sqrt(8/3) ≈ 1.63. With no non-missing values the
     * result is NaN.
     */
    public double getStd(int attIndex, Instances tempInstances){

        double std=0;
        double mean=0;
        int notMissing=0;
        for (int i=0; i<tempInstances.numInstances(); i++){
            if (!tempInstances.get(i).isMissing(attIndex)) {
                //Weka assigns a double-value to the, originally String, missing values of the ARFF-Files
                mean=mean+tempInstances.get(i).value(attIndex);
                notMissing++;
            }
        }
        mean=mean/notMissing;
        for (int i=0; i<tempInstances.numInstances(); i++){
            if (!tempInstances.get(i).isMissing(attIndex)) {
                std=std+Math.pow(tempInstances.get(i).value(attIndex)-mean,2);
            }
        }
        std=Math.sqrt(std/notMissing);
        return std;
    }

    /**
     * max - min over non-missing values. If all are missing this is -Infinity.
     */
    public double getRange(int attIndex, Instances tempInstances){

        double max=Double.NEGATIVE_INFINITY;
        double min=Double.POSITIVE_INFINITY;
        for (int i=0; i<tempInstances.numInstances(); i++){
            if(!tempInstances.get(i).isMissing(attIndex)){
                //Weka assigns a double-value to the, originally String, missing values of the ARFF-Files
                if (tempInstances.get(i).value(attIndex)>max)
                    max=tempInstances.get(i).value(attIndex);
                if (tempInstances.get(i).value(attIndex)<min)
                    min=tempInstances.get(i).value(attIndex);
            }
        }
        return max-min;
    }


    /**
     * +Infinity when all values are missing.
     */
    public double getMin(int attIndex, Instances tempInstances){

        double min=Double.POSITIVE_INFINITY;
        for (int i=0; i<tempInstances.numInstances(); i++){
            if(!tempInstances.get(i).isMissing(attIndex)){
                //Weka assigns a double-value to the, originally String, missing values of the ARFF-Files
                if (tempInstances.get(i).value(attIndex)<min)
                    min=tempInstances.get(i).value(attIndex);
            }

        }
        return min;
    }

    /**
     * -Infinity when all values are missing.
     */
    public double getMax(int attIndex, Instances tempInstances){

        double max=Double.NEGATIVE_INFINITY;
        for (int i=0; i<tempInstances.numInstances(); i++){
            if(!tempInstances.get(i).isMissing(attIndex)){
                //Weka assigns a double-value to the, originally String, missing values of the ARFF-Files
                if (tempInstances.get(i).value(attIndex)>max)
                    max=tempInstances.get(i).value(attIndex);
            }
        }
        return max;
    }

    public List<String> getLegendForDiagram(boolean isFiltered, int attIndex){

        Instances tempInstances;

        if (isFiltered)
            tempInstances = filteredInstances;
        else
            tempInstances = data;

        List<String> nomValues = new ArrayList<String>();



        if(tempInstances.attribute(attIndex).isNominal()) {
            // Only the class attribute gets a leading "Missing" entry, matching column 0 in
            // getValuesForDiagram.
            if (tempInstances.classIndex() == attIndex) //class attribute
                nomValues.add("Missing");
            for (int i = 0; i < tempInstances.attribute(attIndex).numValues(); i++) {
                nomValues.add(tempInstances.attribute(attIndex).value(i));
            }
        }
        else{
            // recodes a numeric variable into multiple intervals

            // Equation to calculate a suitable interval width based on the number of cases // and the standard deviation of the variable under consideration
            double intervalWidth = Math.max(1, 3.49*getStd(attIndex,tempInstances)/Math.pow(tempInstances.numInstances(),1/3.0));

            // initially calculates the number of resulting intervals using the previously calculated interval width
            int intervals= Math.max(1, (int) Math.round(getRange(attIndex,tempInstances)/intervalWidth));

            // if the number of intervals exceeds 20 // it is reduced to 20 intervals
            if (intervals>20)
                intervals=20;

            // after the number of intervals has been determined interval width is re-calculated
            intervalWidth=getRange(attIndex,tempInstances)/intervals;


            // sets the initial interval limits
            double currentMin=getMin(attIndex, tempInstances);
            // Must use the same width and count formulas as getValuesForDiagram, or the legend and
            // the bars no longer match.
            double currentMax=currentMin+intervalWidth;

            for (int i=0; i<intervals; i++) {

                // Limits are rounded to one decimal, e.g. "(12.3,19.3]"; the first interval
                // includes its minimum, e.g. "[5.3,12.3]".
                nomValues.add((i==0 ? "[" : "(") + Double.toString((double) Math.round(currentMin * 10) / 10) + "," + Double.toString((double) Math.round(currentMax * 10) / 10)+"]");

                // the limits are changed to the next interval
                currentMin = currentMax;
                currentMax = currentMin + intervalWidth;
            }
        }

        return nomValues;

    }


    /**
     * attIndex -1 selects the target variable.
     */
    public String getDiagramTitle(int attIndex){

        if (attIndex==-1)
            return ("Class distribution for target variable");
        else
            return ("Class distribution for variable '" + getVarNames().get(attIndex+1)+ "'");
    }

    public String getDiagramTitle(Object nodeInfo, int attIndex){

        String nodeLabel=((TreeNodeInfo) nodeInfo).toString();
        if (attIndex==-1)
            return ("Class Distribution of selected node '"+ nodeLabel+"' for target variable");
        else
            return ("Class Distribution of selected node '"+ nodeLabel+"' for variable '" + getVarNames().get(attIndex+1)+ "'");
    }


    public ArrayList getClassLabels()
    {
        if (classLabels.size()>=0)
            return classLabels;
        else
            return null;
    }

    public String[] getClassLabelsAsStringArray()
    {
        if (classLabels.size()>=0)
        {
            String[] labels= new String[classLabels.size()];
            for (int i=0; i<labels.length; i++)
                labels[i]=(String) classLabels.get(i);
            return labels;
        }
        else
        {
            return null;
        }

    }

    /**
     * Stores the rows reaching the selected node in filteredInstances, which the diagram methods
     * read when isFiltered is true.
     */
    public void filterSelection(Object selectedNode) throws Exception {

        // retrieves the node info object using the specified node
        TreeNodeInfo nodeInfo = (TreeNodeInfo) selectedNode;
        String nodeSubsetOptions=nodeInfo.getSubSetOptions();

        // calls the filter function from the Weka package

        SubsetByExpression subset = new SubsetByExpression();
        String[] subsetArgs= {"-E",nodeSubsetOptions};

        subset.setOptions(subsetArgs);
        subset.setInputFormat(data);
        filteredInstances = Filter.useFilter(data, subset);

    }

    /**
     * Row selection always starts again from dataAll, so calls replace earlier selections rather
     * than compound them. Variable removal runs afterwards; varFilterOptions is a Remove range of
     * 1-based column numbers. After removal, attribute indices and ATT numbers in node expressions
     * refer to the reduced data. filteredInstances is not updated here.
     */
    public void filterDataSet (String subsetOptions, String varFilterOptions) throws FileNotFoundException, IOException, Exception{

        if (!subsetOptions.isEmpty()){

            data.setClassIndex(data.numAttributes()-1);

            SubsetByExpression subset = new SubsetByExpression();
            String[] subsetArgs= {"-E",subsetOptions};

            subset.setOptions(subsetArgs);
            subset.setInputFormat(dataAll);
            data = Filter.useFilter(dataAll, subset);

        }

        else{
            data = dataAll;
        }

        if (!varFilterOptions.isEmpty())
        {
            // Filters out non-selected predictor variables

            data.setClassIndex(data.numAttributes()-1);

            Remove remove = new Remove();

            String[] removeArgs= {"-R",varFilterOptions};
            remove.setOptions(removeArgs);
            remove.setInputFormat(data);
            data = Filter.useFilter(data, remove);
        }
    }

    /**
     * 10-fold cross-validation of the current J48 settings on data. The seed is 1, so repeated
     * calls use the same folds.
     */
    public String getClassifierPerformance() throws Exception
    {
        // calculates the prediction quality
        // of the decision tree model

        // Proportion of correctly classified cases
        Evaluation eval = new Evaluation(data);
        Random rand = new Random(1);
        int folds=10;
        eval.crossValidateModel(j48, data, folds, rand);

        String result="";

        result += "Correct: " + String.valueOf((int)eval.correct()) + " | ";
        result += "Incorrect: " + String.valueOf((int)eval.incorrect()) + " | ";
        result += "Accuracy: " + String.valueOf(Math.round((100 * eval.correct()/ (eval.correct() + eval.incorrect())))) + "% | \n";


        double confusionMatrix[][]= eval.confusionMatrix();

        // Sensitivity & specificity
        double sensitivity=0;
        double specificity=0;

        double allPositives =0;
        double allNegatives=0;

        // The first class value is negative and every other value is positive. Sensitivity sums
        // the diagonal of rows 1 and up over their totals, so a positive predicted as a different
        // positive class counts as a miss. For example, [[40,10],[5,45]] gives sensitivity 45/50 =
        // 90% and specificity 40/50 = 80%.
        for(int i=0; i<confusionMatrix.length; i++)
        {
            for(int j=0; j<confusionMatrix.length; j++)
            {
                if (i==0)
                    allNegatives=allNegatives + confusionMatrix[i][j];
                else{
                    allPositives=allPositives+confusionMatrix[i][j];

                    if (i==j)
                        sensitivity=sensitivity+confusionMatrix[i][j];
                }
            }
        }
        // A class with no cases gives 0/0 = NaN here, which Math.round turns into 0.
        sensitivity= sensitivity/allPositives;
        specificity = confusionMatrix[0][0] / allNegatives;

        result +="Sensitivity: " + String.valueOf(Math.round((100*sensitivity)))+ "% | ";
        result +="Specificity: " + String.valueOf(Math.round((100*specificity)))+ "%";

        return (result);
    }

    public Instances getData(){

        return (data);

    }
}
