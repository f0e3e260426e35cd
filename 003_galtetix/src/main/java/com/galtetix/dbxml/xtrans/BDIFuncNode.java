/*
 * Builds a Swing tree that lists the functions usable in transform value expressions, grouped
 * under category headings, with a parameter list and help text for each function. The static table
 * BDIfuncnode is the only source of entries; each entry is tagged with one of the strings in cat.
 * Constructing a BDIFuncNode makes it the root, labelled Functions. createNodes then appends four
 * heading nodes in a fixed order and calls getNode for each, and getNode scans the whole table and
 * appends a leaf for every entry whose FuncCat equals that heading's key. Leaves keep their table
 * order under each heading, and every tree built shares the same FuncNode objects because the
 * table is static.
 */
package com.galtetix.dbxml.xtrans;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The instance is itself the root node, and the constructor attaches all headings and leaves, so
 * it can be used as a tree root as soon as it is built, with no further setup call.
 */
public class BDIFuncNode extends DefaultMutableTreeNode
{
	/**
	 * These are the category keys that table entries are tagged with. createNodes passes the same
	 * literals to getNode, which compares them case-sensitively with each entry's FuncCat, so a
	 * key and its literal must match exactly. No entry uses cat[2] ("db"), and createNodes builds
	 * no heading for it, so an entry tagged with it would not appear in any tree.
	 */
	private static String[] cat={"XPath","xPower","db","java","edi"};

	/**
	 * The table holds 48 entries: 20 XPath at indices 0 to 19, 24 xPower at 20 to 43, 3 java at 44
	 * to 46, and 1 edi at 47. Order matters only within a category, because getNode keeps table
	 * order when it filters. A new entry shows up only if its category equals one of the four keys
	 * that createNodes uses. The array is public and non-final, so replacing an element after
	 * construction changes later trees but not ones already built, since those hold their own
	 * wrappers around the old objects.
	 */
	public static FuncNode[] BDIfuncnode={

	new FuncNode("ceiling",cat[0],new String[]{"value"}, 
	"ceiling\n "+
        "       This function returns the smallest integer greater than or equal to the numeric value of the argument.\n" +
        "Syntax:\n" +
        "        ceiling(value)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value - Represents an input value that can be converted to a number.\n" +
        "Sample:\n" +
        "        <!- the following function call would return 13. -->\n" +
        "        <sxt:element name=\"Price\" value=\"ceiling('12.5')\"/>"),
        
        new FuncNode("concat",cat[0],new String[]{"value1","value2","[value3,...]"}, 
        "concat\n" +
        "        This function concatenates two or more values into one string.\n" +
        "Syntax:\n" +
        "        concat(value1, value2[, value3,...])\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value1, ... - Represents an input value, i.e. a node expression, literal or a function.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Full_Name\" value=\"concat(First_Name, ' ', Last_Name)\"/>"),
        
        new FuncNode("contains",cat[0],new String[]{"value1","value2"}, 
        "contains\n" +
        "        This function returns true if the second string is contained within the first string, otherwise false.\n" +
        "Syntax:\n" +
        "        contains(value1, value2)\n" +
        "Return Value:\n" +
        "        A boolean\n" +
        "Arguments:\n" +
        "        value1 - Represents the input value: a node expression, a literal or a function.\n" +
        "        value2 - Represents the substring to be searched.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"isQualified\" value=\"contains(/employee/skill,\"Java\")\"/>"),
        

        new FuncNode("false",cat[0],new String[]{}, 
        "false\n"+
        "        This function returns false.\n" +
        "Syntax:\n" +
        "        false()\n" +
        "Return Value:\n" +
        "        A boolean\n" +
        "Sample:\n" +
        "        <sxt:element name=\"OnSale\" value=\"false()\"/>"),
        

        new FuncNode("floor",cat[0],new String[]{"value"}, 
        "floor\n" +
        "        This function returns the largest integer that is less than or equal to the numeric value of the argument.\n" +
        "Syntax:\n" +
        "        floor(value)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value - Represents an input value that can be converted to a number.\n" +
        "Sample:\n" +
        "        <!- the following function call would return 12. -->\n" +
        "        <sxt:element name=\"Price\" value=\"floor('12.5')\"/>"),
        

        new FuncNode("format-number",cat[0],new String[]{"value"," format_pattern"}, 
        "format-number\n" +
        "        This function formats a numeric value according to specified pattern.\n" +
        "        The default pattern implemented follows Java JDK 1.1 specification.\n" +
        "         For more information on number formats, see the Java API documentation.\n" +
        "Syntax:\n" +
        "        format-number(value, format_pattern)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input value that can be converted to a number.\n" +
        "        format-pattern - Represents a string value that contains formatting rules.\n" +
        "Sample:\n" +
        "        <!-the following declaration will format \"12.5\" to \"$12.50\"\n" +
        "        and assign it as the content of the Price element -->\n" +
        "        <sxt:element name=\"Price\" value=\"format-number('12.5', '$#.00')\"/>"),
        
        
        new FuncNode("normalize-space",cat[0],new String[]{"value"}, 
        "normalize-space\n" +
        "        This function trims leading and trailing white spaces (blank space, tab and new line characters), and\n" +
        "        converts multiple white spaces to a single blank space.\n" +
        "Syntax:\n" +
        "        normalize-space(value)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input string value.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Test\" value=\"normalize-space(' Hello  world! ')\"/>"),
        

        new FuncNode("not",cat[0],new String[]{"value"}, 
        "not\n" +
        "        This function returns true if the argument is false, and returns false if the argument is true.\n" +
        "Syntax:\n" +
        "        not(value)\n" +
        "Return Value:\n" +
        "        A boolean\n" +
        "Arguments:\n" +
        "        value - Represents an input boolean value or expression.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Admit\" value=\"not(/Customers/Customer/age<18)\"/>"),
        

        new FuncNode("number",cat[0],new String[]{"value"}, 
        "number\n" +
        "        This function converts an input value to a decimal number.\n" +
        "Syntax:\n" +
        "        number(value)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value - Represents an input string of numeric values.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Cost\" value=\"number('15.6')\"/>"),
        

        new FuncNode("position",cat[0],new String[]{}, 
        "position\n" +
        "        This function returns a number equal to the context position from the expression evaluation context.\n" +
        "Syntax:\n" +
        "        position()\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Sample:\n" +
        "        <sxt:element name=\"ColumnNum\" value=\"position()\"/>"),
        

        new FuncNode("round",cat[0],new String[]{"value"}, 
        "round\n" +
        "        This function returns the closest integer to the numeric value of the argument.\n" +
        "Syntax:\n" +
        "        round(value)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value - Represents an input number, which must be surrounded by single quotes.\n" +
        "Sample:\n" +
        "        <!- the following function call would return 16. -->\n" +
        "        <sxt:element name=\"Cost\" value=\"round('15.6')\"/>"),
        

        new FuncNode("starts-with",cat[0],new String[]{"value1","value2"}, 
        "starts-with\n" +
        "        This function returns true if the first string starts with the second string, otherwise false.\n" +
        "Syntax:\n" +
        "        starts-with(value1, value2)\n" +
        "Return Value:\n" +
        "        A boolean\n" +
        "Arguments:\n" +
        "        value1 - Represents an input value: an expression, a literal, or a function.\n" +
        "        value2 - Represents the substring to be searched.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"isLocal\" value=\"starts-with(Phone, \"416\")\"/>"),
        

        new FuncNode("string",cat[0],new String[]{"value"}, 
        "string\n" +
        "        This function converts a number or node to a string.\n" +
        "Syntax:\n" +
        "        string(value)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input number.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Cost\" value=\"string(15.6)\"/>"),
        

        new FuncNode("string-length",cat[0],new String[]{"value"}, 
        "string-length\n" +
        "        This function returns the length of a string.\n" +
        "Syntax:\n" +
        "        string-length(value)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value - Represents an input value, either an expression or literal, or a function.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"TestLength\" value=\"string-length(Phone)\"/>"),
        

        new FuncNode("substring",cat[0],new String[]{"value","beginIndex","[, endIndex]"}, 
        "substring\n" +
        "        This function extracts a substring from a string based on the begin and the end index.\n" +
        "Syntax:\n" +
        "        substring(value, beginIndex[, endIndex])\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input value, either an expression or literal, or a function.\n" +
        "        beginIndex - Represents the beginning position, zero-based.\n" +
        "        endIndex - Represents the end position, zero-based. If omitted, the substring runs to the end of the input string.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Area_Code\" value=\"substring(Phone, 0, 3)\"/>"),
        

        new FuncNode("substring-after",cat[0],new String[]{"value","searchSubstring"}, 
        "substring-after\n" +
        "        This function extracts a substring from a string. The substring to be extracted appears after the first\n" +
        "        occurrence of a specified substring.\n" +
        "Syntax:\n" +
        "        substring-after(value, searchSubstring)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input value, either an expression or literal, or a function.\n" +
        "        searchSubstring - Represents the substring to be searched.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"LocalNumber\" value=\"substring-after(Phone, ' ')\"/>"),
        

        new FuncNode("substring-before",cat[0],new String[]{"value","searchSubstring"}, 
        "substring-before\n" +
        "        This function extracts a substring from a string. The substring to be extracted appears before the first\n" +
        "         occurrence of a specified substring.\n" +
        "Syntax:\n" +
        "        substring-before(value, searchSubstring)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input value, either an expression or literal, or a function.\n" +
        "        searchSubstring - Represents the substring to be searched.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"AreaCode\" value=\"substring-before(Phone, ' ')\"/>"),
        

        new FuncNode("sum",cat[0],new String[]{"node_set"}, 
        "sum\n" +
        "        This function returns the total value of a set of numeric values in a node set.\n" +
        "Syntax:\n" +
        "        sum(node_set)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        node_set - A XPath expression that represents a node set.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"TotalPrice\" value=\"sum(//UnitPrice)\"/>"),
        

        new FuncNode("translate",cat[0],new String[]{"value","from","to"}, 
        "translate\n" +
        "        This function substitutes characters in a supplied string with specified replacement characters.\n" +
        "Syntax:\n" +
        "        translate(value, from, to)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input value, either an expression or literal, or a function.\n" +
        "        from - Represents the characters to be replaced\n" +
        "        to - Represents the characters to be used as the replacement for the from characters. If omitted, the from\n"+
        "        characters are removed.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Phone\" value=\"translate(Phone, ' ', '-')\"/>"),
        

        new FuncNode("true",cat[0],new String[]{}, 
        "true\n" +
        "        This function returns true.\n" +
        "Syntax:\n" +
        "        true()\n" +
        "Return Value:\n" +
        "        A boolean\n" +
        "Sample:\n" +
        "        <sxt:element name=\"OnSale\" value=\"true()\"/>"),
        

        new FuncNode("sxt:add",cat[1],new String[]{"value1","value2","[value3,...]"}, 
        "sxt:add\n" +
        "        This function adds two or more values provided.\n" +
        "Syntax:\n" +
        "        sxt:add(value1, value2[, value3,...])\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value1, value2[, value3 ..] - Represent two or more values that can be converted to numbers.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Total_Quantity\" value=\"sxt:add(QOH, QOO)\"/>"),
        

        new FuncNode("sxt:db-lookup",cat[1],new String[]{"JDBCDriver","URL","UserName","Password","SQLStatement | StoredProcedure","[InputParameter,...]"}, 
        "sxt:db-lookup\n" +
        "        This function retrieves a single value from the specified database by performing a query.\n" +
        "Syntax:\n" +
        "        sxt:db-lookup(JDBCDriver,URL,UserName,Password,SQLStatement | StoredProcedure[param1,param2,...])\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        JDBCDriver - Represents the name of a valid JDBC driver class.\n" +
        "        URL - Represents a unique URL to the database.\n" +
        "        UserName - Represents a valid user name to access the database.\n" +
        "        Password - Represents a valid password associated with the user name.\n" +
        "        SQLStatement - Represents the SQL statement to be applied to the database.\n" +
        "        StoredProcedure - Represents the stored procedure.\n" +
        "        param1,param2,... - Represent values of the input parameters (optional).\n\n" +
        "        NOTE1:This function will return the first column in the first row of the result set. Only standard SQL types\n" +
        "        are supported.\n\n" +
        "        NOTE2: The stored procedure can have only one output parameter, and the output parameter must be\n" +
        "        the last parameter. Its syntax is:\n" +
        "        (outputParameter Datatype) call ProcedureName ([inputParameter Datatype,.....])\n" +
        "        The supported data types are:\n" +
        "        CHAR, VARCHAR, LONGVARCHAR, INTEGER, DOUBLE, DATE, TIME, TIMESTAMP\n\n" +
        "Sample:\n" +
        "        sxt:db-lookup(\"sun.jdbc.odbc.JdbcOdbcDriver\",\"jdbc:odbc:pubs\",\"sa\",\"sa\",\"SELECT country_name FROM countries WHERE country_id=?\", @countryID)\n" +
        "        sxt:db-lookup(\"com.microsoft.jdbc.sqlserver.SQLServerDriver\", \"jdbc:microsoft:sqlserver://hostname:1433;DatabaseName=pubs\", \"sa\", \"sa\", \"(char) call sp_addObject (char)\", @countryID)"),             
        

        new FuncNode("sxt:divide",cat[1],new String[]{"value1","value2"}, 
        "sxt:divide\n" +
        "        This function divides two values provided.\n" +
        "Syntax:\n" +
        "        sxt:divide(value1, value2)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value1, value2 - Represent two values that can be converted to numbers. Note that value2 cannot be zero.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Overtime_Rate\" value=\"sxt:divide(overtime, standard)\"/>"),
        

        new FuncNode("sxt:filter",cat[1],new String[]{"node_set","condition"}, 
        "sxt:filter\n" +
        "        This function filters the node-set using a conditional expression in the context of each of the node-set.\n" +
        "       This is equivalent to the XPath \"[]\" filtering mechanism.\n" +
        "Syntax:\n" +
        "        sxt:filter(node_set, condition)\n" +
        "Return Value:\n" +
        "        A node-set\n" +
        "Arguments:\n" +
        "        node-set - Represents the node set to be selectively returned if a node meets the condition.\n" +
        "        condition - Represents a filter condition that can be evaluated(true/false).\n" +
        "Sample:\n" +
        "        <sxt:attribute name=\"keys\" value=\"sxt:groupConcat(sxt:filter(data_key, sxt:is-equal(data_type, '2')), ' ')\"/>"),
        

        new FuncNode("sxt:formatDate",cat[1],new String[]{"value","original_format_pattern","to_format_pattern"}, 
        "sxt:formatDate\n" +
        "        This function formats the date string using the specified pattern. The patterns must follow the rules in Java.\n" +
        "Syntax:\n" +
        "        sxt:formatDate(value, original_format_pattern, to-format_pattern)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input value that can be converted to a date.\n" +
        "        original-format-pattern - Represents a string value that contains the original formatting rules.\n" +
        "         to-format-pattern - Represents a string value that contains the formatting rules.\n" +
        "        The following are commonly used patternes:\n" +
        "            yyyy-MM-dd (e.g. 2001-01-25)\n" +
        "            MMM dd, yyyy (e.g. Jan 25, 2001)\n" +
        "            MMMM d, yyyy (e.g. January 25, 2001)\n" +
        "            M/dd/yyyy (e.g. 1/25/2001)\n" +
        "            yyyy-MM-dd HH:mm:ss (e.g. 2001-01-25 13:25:30)\n" +
        "            yyyy-MM-dd hh:mm:ss a (e.g. 2001-01-25 01:25:30 PM).\n\n" +
        "           NOTE:For Any to Database transformations, you should use the format pattern your database expects.\n\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Birthday\" value=\"sxt:formatDate(@dob, 'yyyy-MM-dd', 'MMM dd, yyyy')\"/>"),
        

        new FuncNode("sxt:getSequentialNum",cat[1],new String[]{"seed","increase"}, 
        "sxt:getSequentialNum\n" +
        "        This function generates sequential numbers in a session.\n" +
        "Syntax:\n" +
        "        sxt:getSequentialNum(seed, increment)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        seed - Represents the start value of a counter.\n" +
        "        increment - Represents the increment for each number.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"ID\" value=\"sxt:getSequentialNum(1,1)\"/>\n\n"+
        "       In this example, when the function is called for the first time, the return value is 1; the second time, the return\n" +
        "        value is 2, the third is 3, and so on. The counter does not persist between sessions or processes."),              

        new FuncNode("sxt:getSubField",cat[1],new String[]{"value","delimiter","subFieldIndex"}, 
        "sxt:getSubField\n" +
        "        This function extracts a sub-field value from a string that contains a list of delimited values.\n" +
        "Syntax:\n" +
        "        sxt:getSubField(value, delimiter, subFieldIndex)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents an input value, either an expression or literal, or a function.\n" +
        "        delimiter - Represents a delimiter used to separate the sub-field values. For example: comma, tab, |, \n" +
        "        and so on.\n" +
        "        subFieldIndex - Represents the ordinal position of the sub-field. For example, the first sub-field is 1,\n" +
        "        and so on.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Area_Code\" value=\"sxt:getSubField(Phone, '-', 1)\"/>"),              
        
        new FuncNode("sxt:getSysDate",cat[1],new String[]{}, 
        "sxt:getSysDate\n" +
        "        This function returns the system date at runtime.\n" +
        "Syntax:\n" +
        "        sxt:getSysDate()\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Sample:\n" +
        "        <sxt:element name=\"UpdateDate\" value=\"sxt:getSysDate()\"/>"),

        new FuncNode("sxt:getSysDateTime",cat[1],new String[]{}, 
        "sxt:getSysDateTime\n" +
        "        This function returns the system date and time at runtime.\n" +
        "Syntax:\n" +
        "        sxt:getSysDateTime()\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Sample:\n" +
        "        <sxt:element name=\"UpdateTimestamp\" value=\"sxt:getSysDateTime()\"/>"),
        

        new FuncNode("sxt:getSysTime",cat[1],new String[]{}, 
        "sxt:getSysTime\n" +
        "        This function returns the system time at runtime.\n" +
        "Syntax:\n" +
        "        sxt:getSysTime()\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Sample:\n" +
        "        <sxt:element name=\"UpdateTime\" value=\"sxt:getSysTime()\"/>"),
        

        new FuncNode("sxt:groupConcat",cat[1],new String[]{"nodeToConcat","delimiter"}, 
        "sxt:groupConcat\n" +
        "        This function converts one level node in a node set to a string and then concatenates them together into a string.\n" +
        "Syntax:\n" +
        "        sxt:groupConcat(nodeToConcat, delimiter)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        nodeToConcat - Represents the node to be concatenated. It must be a node-set.\n" +
        "        delimiter - Represents the delimiter to be used for separating each sub value.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"AuthorPhones\" value=\"sxt:groupConcat(/authors/phone, ',')\"/>"),
        

        new FuncNode("sxt:if-exist",cat[1],new String[]{"nodeOrExpr1","nodeOrExpr2"}, 
        "sxt:if-exist\n" +
        "        This function tests if the first value is empty. If so, the second value is returned. Otherwise, the first value is returned.\n" +
        "Syntax:\n" +
        "        sxt:if-exist(nodeOrExpr1, nodeOrExpr2)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        nodeOrExpr1 - Represents the first node/expression. \n" +
        "        nodeOrExpr2 - Represents the second node/Expression.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Phone\" value=\"sxt:if-exist(@WorkPhone, @HomePhone)\"/>"),
        

        new FuncNode("sxt:if-return",cat[1],new String[]{"testCondition","valueForTrue","valueForFalse"}, 
        "sxt:if-return\n" +
        "        This function evaluates a condition and, depending on the evaluation result, returns a specified value.\n" +
        "Syntax:\n" +
        "        sxt:if-return(testCondition, valueForTrue, valueForFalse)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        testCondition - Represents an expression that can be evaluated to true or false.\n" +
        "        valueForTrue - Represents the value to be returned when the condition is true\n" +
        "        valueForFalse - Represents the value to be returned when the condition is false\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Language\" value=\"sxt:if-return(sxt:is-equal(@lang, 'fr'), 'French', 'English')\"/>"),
        

        new FuncNode("sxt:is-equal",cat[1],new String[]{"nodeOrExpr","valueToTestAgainst"}, 
        "sxt:is-equal\n" +
        "        This function tests if a node or expression has a specific value.\n" +
        "Syntax:\n" +
        "        sxt:is-equal(nodeOrExpr, valueToTestAgainst)\n" +
        "Return Value:\n" +
        "        boolean\n" +
        "Arguments:\n" +
        "        nodeOrExpr1 - Represents a node/expression whose value is compared with the specified value.\n" +
        "        valueToTestAgainst - Represents a specific value for testing the node or the expression.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"no_name\" value=\"sxt:is-equal(@name, '')\"/>"),
        

        new FuncNode("sxt:multiply",cat[1],new String[]{"value1","value2","[value3,...]"}, 
        "sxt:multiply\n" +
        "        This function mutiplies two or more values provided.\n" +
        "Syntax:\n" +
        "        sxt:multiply(value1, value2[, value3,...])\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value1, value2[, value3...] - Represent two or more values that can be converted to numbers.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Cost\" value=\"sxt:multiply(quantity, price)\"/>"),
        

        new FuncNode("sxt:nodeConcat",cat[1],new String[]{"flag","nodeToConcat","delimiter"}, 
        "sxt:nodeConcat\n" +
        "        This function converts each node in a node set to a string and then concatenates them together into a string.\n" +
        "Syntax:\n" +
        "        sxt:nodeConcat(flag, nodeToConcat, delimiter)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        flag - An expression that can be evaluated to true or false.\n" +
        "        nodeToConcat - Represents the node to be concatenated. It must be a node-set.\n" +
        "        delimiter - Represents the delimiter to be used for separating each sub value.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"AuthorPhones\" value=\"sxt:nodeConcat('',/authors/phone, ',')\"/>"),
        

        new FuncNode("sxt:pad-left",cat[1],new String[]{"string_to_pad, value, string_to_fill"}, 
        "sxt:pad-left\n" +
        "        This function adds a number of characters to the left of a string. If the length of the string\n" +
        "        to return is less than the value specified, the returned string is truncated.\n" +
        "Syntax:\n" +
        "        sxt:pad-left(string_to_pad, value, string_to_fill)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        string-to-pad - Specifies the string to be modified by adding charaters to the left.\n" +
        "        value - Specifies the length of the string to be returned.\n" +
        "        string-to-fill - Specifies the string that contains the characters to fill.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Leading_Zeros_Number\" value=\"sxt:pad-left(number, 8, '0')\"/>"),
        

        new FuncNode("sxt:pad-right",cat[1],new String[]{"string_to_pad, value, string_to_fill"}, 
        "sxt:pad-right\n" +
        "        This function adds a number of characters to the right of a string. If the length of the string\n" +
        "        to return is less than the value specified, the returned string is truncated.\n" +
        "Syntax:\n" +
        "        sxt:pad-right(string_to_pad, value, string_to_fill)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        string-to-pad - Specifies the string to be modified by adding charaters to the left.\n" +
        "        value - Specifies the length of the string to be returned.\n" +
        "        string-to-fill - Specifies the string that contains the characters to fill.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Trailing_Space\" value=\"sxt:pad-right(fname, 10, ' ')\"/>"),
        

        new FuncNode("sxt:proper",cat[1],new String[]{"string"}, 
        "sxt:proper\n" +
        "        This function performs a capitalization of all the words provided as input. The first letter of a word is\n" +
        "        converted to uppercase, while the other ones to lowercase.\n" +
        "Syntax:\n" +
        "        sxt:proper(string)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        string - Specifies a string that contains a number of words.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"FullName\" value=\"sxt:proper(full_name)\"/>"),
        

        new FuncNode("sxt:setDefault",cat[1],new String[]{"nodeOrExpr","defaultValue"}, 
        "sxt:setDefault\n" +
        "        This function returns a default value if the specified node/expression is evaluated to an empty string.\n" +
        "Syntax:\n" +
        "        sxt:setDefault(nodeOrExpr, defaultValue)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        nodeOrExpr - Represents a node/expression to be tested.\n" +
        "        defaultValue - Represents value to be returned when node/expression contains an empty string\n" +
        "Sample:\n" +
        "        <sxt:element name=\"Language\" value=\"sxt:setDefault(@lang, 'English')\"/>"),
        

        new FuncNode("sxt:subtract",cat[1],new String[]{"value1","value2","[value3,...]"}, 
        "sxt:subtract\n" +
        "        This function subtracts one or more values from the first value.\n" +
        "Syntax:\n" +
        "        sxt:subtract(value1, value2[, value3,...])\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value1, value2[, value3 ..] -Represent two or more values that can be converted to a number.\n" +
        "Sample:\n" +
        "        <!- The following function call would return 50. -->\n" +
        "        <sxt:element name=\"Stored_Quantity\" value=\"sxt:subtract(100, 20, 30)\"/>"),
        

        new FuncNode("sxt:toLowerCase",cat[1],new String[]{"value"}, 
        "sxt:toLowerCase\n" +
        "        This function converts a string to lower case.\n" +
        "Syntax:\n" +
        "        sxt:toLowerCase(value)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents the value to convert to lower case\n" +
        "Sample:\n" +
        "        <sxt:element name=\"FirstName\" value=\"sxt:toLowerCase(first_name)\"/>"),
        

        new FuncNode("sxt:toUpperCase",cat[1],new String[]{"value"}, 
        "sxt:toUpperCase\n" +
        "        This function converts a string to upper case.\n" +
        "Syntax:\n" +
        "        sxt:toUpperCase(value)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents the value to convert to upper case\n" +
        "Sample:\n" +
        "        <sxt:element name=\"LastName\" value=\"sxt:toUpperCase(last_name)\"/>"),
        

        new FuncNode("sxt:trim",cat[1],new String[]{"value"}, 
        "sxt:trim\n" +
        "        This function strips off the leading and trailing blank spaces of a string.\n" +
        "Syntax:\n" +
        "        sxt:trim(value)\n" +
        "Return Value:\n" +
        "        A string\n" +
        "Arguments:\n" +
        "        value - Represents the string value to be trimmed.\n" +
        "Sample:\n" +
        "        <sxt:element name=\"FirstName\" value=\"sxt:trim(first_name)\"/>"),
        

        new FuncNode("java:ClassName.methodName",cat[3],new String[]{}, 
        "java:ClassName.methodName\n" +
        "        This function calls an external Java object supporting any Object types.\n" +
        "Syntax:\n" +
        "        java:[package.]ClassName.methodName([objectName1,objectName2,...])\n" +
        "Return Value:\n" +
        "        An Object\n" +
        "Arguments:\n" +
        "        As required by your Java method\n" +
        "Sample:\n" +
        "        java:com.galtetix.dbxml.sample.Greeting.sayHiTo(@fname)"),
        

        new FuncNode("javas:ClassName.methodName",cat[3],new String[]{}, 
        "javas:ClassName.methodName\n" +
        "        This function calls an external Java object supporting String type only.\n" +
        "Syntax:\n" +
        "        javas:[package.]ClassName.methodName([strObject1,strObject2,...])\n" +
        "Return Value:\n" +
        "        A String\n" +
        "Arguments:\n" +
        "        As required by your Java method\n" +
        "Sample:\n" +
        "        javas:com.galtetix.dbxml.sample.Greeting.sayHiTo(@fname)"),
        

        new FuncNode("javax:ClassName.methodName",cat[3],new String[]{}, 
        "javax:ClassName.methodName\n" +
        "        This function calls an external Java object supporting XObject types only.\n" +
        "Syntax:\n" +
        "        javax:[package.]ClassName.methodName([XObject1,XObject2,...])\n" +
        "Return Value:\n" +
        "        An XObject\n" +
        "Arguments:\n" +
        "        As required by your Java method\n" +
        "Sample:\n" +
        "        javax:com.galtetix.dbxml.sample.Greeting.sayHiTo(@fname)"),
        

        new FuncNode("edi:decimal-convert",cat[4],new String[]{"value"}, 
        "edi:decimal-convert\n" +
        "        This function uses a standard decimal point ('.') instead of the comma (,) .\n" +
        "Syntax:\n" +
        "        edi:decimal-convert(value)\n" +
        "Return Value:\n" +
        "        A number\n" +
        "Arguments:\n" +
        "        value - Represents a value with comma as decimal mark that can be converted to a number. \n" +
        "Sample:\n" +
        "        <sxt:element name=\"Price\" value=\"edi:decimal-convert(price)\"/>")
        };		
	
	/**
	 * Each instance builds its own new heading and leaf nodes, while the FuncNode objects they
	 * wrap come from the shared static table. Two trees built from two instances can therefore be
	 * edited independently at the node level but refer to the same function descriptions.
	 */
	public BDIFuncNode()
	{
		// The string passed to super becomes the root's user object, and DefaultMutableTreeNode's
		// toString returns it, so a tree shows Functions as the top label.
		super("Functions");
		// This runs inside the constructor, so the tree is complete before any caller can reach
		// the instance; createNodes adds the children to this root.
		createNodes(this);
	}
	
	/**
	*   Makes the nodes and inserts them in the tree.
	*/
	private void createNodes(DefaultMutableTreeNode top)
	{
		// One variable is reused for all four headings. Each heading is attached to top before the
		// variable is reassigned, so the root still holds the earlier headings when a new one is
		// created.
		DefaultMutableTreeNode category = null;
		// temp is the category key, not the displayed label. Making a new String copy does not
		// affect matching, because getNode compares with equals, which checks characters rather
		// than identity.
		String temp=new String("XPath");
		// The displayed heading text is independent of the key, so renaming a heading here leaves
		// matching unchanged, while changing the key here breaks the match with cat.
		category = new DefaultMutableTreeNode("XPath Functions");
		// add appends at the end, so the order of these four add calls is the order of the
		// headings under the root; XPath Functions becomes child 0.
		top.add(category);		
		// With key "XPath", getNode matches indices 0 to 19, so this heading receives 20 leaves,
		// from ceiling to true, in table order.
		getNode(temp, category);
		
		// The key "xPower" has a lowercase x and must match cat[1] exactly; "XPower" would match
		// nothing and leave the heading empty.
		temp=new String("xPower");
		// This heading groups the sxt: entries, which are the ones tagged with cat[1].
		category = new DefaultMutableTreeNode("DB/XML Transform Functions");
		top.add(category);		
		// This call matches indices 20 to 43, giving 24 leaves from sxt:add to sxt:trim.
		getNode(temp, category);
		
		// The key "java" matches cat[3], which is used by the three entries java:, javas: and
		// javax:.
		temp=new String("java");
		// The heading label says Java Objects, while the key stays java.
		category = new DefaultMutableTreeNode("Java Objects");
		top.add(category);		
		// Each of the three java leaves wraps an entry whose argument array is empty, so only its
		// help text describes the call.
		getNode(temp, category); 

		// The key "edi" matches cat[4]. The scan still visits all 48 entries, and only index 47
		// (edi:decimal-convert) matches, so this heading gets exactly one leaf.
		temp=new String("edi");
		// This is the fourth and last heading, so it ends up as child 3 of the root.
		category = new DefaultMutableTreeNode("EDI Functions");
		top.add(category);		
		// This is the last category filled; no heading is built for "db", so the root ends with
		// four children.
		getNode(temp, category); 
		
	}

	/**
	 * Appends to category one new leaf for each table entry whose FuncCat equals cate, visiting
	 * entries in index order. If nothing matches, the heading stays without children, and the
	 * method adds no placeholder. Entries are not de-duplicated, so two entries with the same name
	 * and category produce two leaves. Calling it twice for the same heading appends a second full
	 * set. Every entry's FuncCat must be non-null, because equals is called on it, and a null
	 * there throws NullPointerException partway through the scan, leaving the heading only partly
	 * filled.
	 */
	private void getNode(String cate, DefaultMutableTreeNode category) {
		// This copy is equal in content to cate, so the comparison result is the same as if cate
		// were used directly.
		String temp= new String(cate);
		// The variable holds only the most recent leaf; each leaf is kept by the heading once add
		// returns.
		DefaultMutableTreeNode button=null;
		// This is a full linear scan for each call. The four calls from createNodes make 4 × 48 =
		// 192 comparisons per tree, and that number grows with the table size, not with the size
		// of each category.
		for (int i=0;i<BDIfuncnode.length;i++){
			// The match is exact and case-sensitive, with no trimming. FuncCat is the receiver, so
			// the check depends on FuncCat being non-null rather than on cate.
			if(((BDIfuncnode[i]).FuncCat).equals(temp)){
				// The FuncNode becomes the leaf's user object. DefaultMutableTreeNode's toString
				// returns the user object's toString, so FuncNode decides the text shown for the
				// leaf, and code that handles a selected node can get the entry back with
				// getUserObject.
				button= new DefaultMutableTreeNode (BDIfuncnode[i]);
				// add appends after any existing children and sets the leaf's parent. A new
				// wrapper is made for each match, so no node is moved from a tree built by another
				// instance, since add would detach a node from its previous parent.
				category.add(button);
			}
		}
	}
}
