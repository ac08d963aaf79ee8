/*
 * Gives each SQL token type named here a fixed int id, so code that implements or references the
 * interface can test a type with == or use it as a switch case label. Every value is distinct,
 * running from 1 to 109, and no name has the value 2. SqlWalkerTokenTypes declares the same names
 * with the same values, so an id taken under one interface equals the matching constant of the
 * other.
 */
package com.valtarex.dsview.common.cache.sqlparser;

public interface SqlTokenTypes {
	int EOF = 1;

	int NULL_TREE_LOOKAHEAD = 3;

	/**
	 * ALL through WHERE, ids 4 to 47, are named after SQL keywords.
	 */
	int ALL = 4;

	int ANY = 5;

	int AND = 6;

	int AS = 7;

	int ASCENDING = 8;

	int AVG = 9;

	int BETWEEN = 10;

	int COUNT = 11;

	int DELETE = 12;

	int DESCENDING = 13;

	int DOT = 14;

	int DISTINCT = 15;

	int ESCAPE = 16;

	int EXISTS = 17;

	int FALSE = 18;

	int FETCH = 19;

	int FROM = 20;

	int FULL = 21;

	int GROUP = 22;

	int HAVING = 23;

	int IN = 24;

	int INNER = 25;

	int INSERT = 26;

	int INTO = 27;

	int IS = 28;

	int JOIN = 29;

	int LEFT = 30;

	int LIKE = 31;

	int MAX = 32;

	int MIN = 33;

	int NOT = 34;

	int NULL = 35;

	int OR = 36;

	int ORDER = 37;

	int OUTER = 38;

	int RIGHT = 39;

	int SELECT = 40;

	int SET = 41;

	int SOME = 42;

	int SUM = 43;

	int TRUE = 44;

	int UNION = 45;

	int UPDATE = 46;

	int WHERE = 47;

	/**
	 * From AGGREGATE at 48, the ids rise by one per name with no gap, up to FLOAT_SUFFIX at 109.
	 */
	int AGGREGATE = 48;

	int EXPR_LIST = 49;

	int IN_LIST = 50;

	int INDEX_OP = 51;

	int IS_NOT_NULL = 52;

	int IS_NULL = 53;

	int METHOD_CALL = 54;

	int NOT_BETWEEN = 55;

	int NOT_IN = 56;

	int NOT_LIKE = 57;

	int ORDER_ELEMENT = 58;

	int QUERY = 59;

	int RANGE = 60;

	int ROW_STAR = 61;

	int SELECT_FROM = 62;

	int UNARY_MINUS = 63;

	int UNARY_PLUS = 64;

	int VECTOR_EXPR = 65;

	int WEIRD_IDENT = 66;

	int CONSTANT = 67;

	int NUM_DOUBLE = 68;

	int NUM_FLOAT = 69;

	int NUM_LONG = 70;

	int NUM_BIG_INTEGER = 71;

	int NUM_BIG_DECIMAL = 72;

	int JAVA_CONSTANT = 73;

	int LE = 74;

	int GE = 75;

	int SQL_NE = 76;

	int LITERAL_by = 77;

	int COMMA = 78;

	int EQ = 79;

	int NE = 80;

	int LT = 81;

	int GT = 82;

	int CONCAT = 83;

	int PLUS = 84;

	int MINUS = 85;

	int STAR = 86;

	int DIV = 87;

	int MOD = 88;

	int OPEN = 89;

	int CLOSE = 90;

	int COLON = 91;

	int PARAM = 92;

	int NUM_INT = 93;

	int TRAILING = 94;

	int LEADING = 95;

	int BOTH = 96;

	int QUOTED_STRING = 97;

	int IDENT = 98;

	int OPEN_BRACKET = 99;

	int CLOSE_BRACKET = 100;

	int ID_START_LETTER = 101;

	int ID_LETTER = 102;

	int ESCqs = 103;

	int COMMENT = 104;

	int NEWLINE = 105;

	int SPACE = 106;

	int HEX_DIGIT = 107;

	int EXPONENT = 108;

	int FLOAT_SUFFIX = 109;
}
