/*
 * Comparison and logical operators, each holding the text that getExpressionQuery returns for
 * building the query.
 */
package com.norlarel.daf.storage.api.query.api;

public enum WhereExpressionType implements IWhereExpressionType<String> {
    EQUAL("="), NOT_EQUAL("<>"), MORE_THEN(">"),
    MORE_THEN_EQUAL(">="), LESS_THEN("<"), LESS_THEN_EQUAL("<="),
    /**
     * Operators whose names hold underscores pass spaced text, so NOT_IN yields "NOT IN" and
     * IS_NULL yields "IS NULL".
     */
    IN, NOT_IN("NOT IN"), IS_NULL("IS NULL"), IS_NOT_NULL("IS NOT NULL"),
    LIKE("LIKE"), NOT_LIKE("NOT LIKE"), BETWEEN, AND, OR;

    private String expressionQuery;

    /**
     * Constants without text take their own name, so IN, BETWEEN, AND and OR yield exactly those
     * words.
     */
    WhereExpressionType() {
        this.expressionQuery = this.name();
    }

    WhereExpressionType(final String expressionQuery) {
        this.expressionQuery = expressionQuery;
    }

    public String getExpressionQuery() {
        return this.expressionQuery;
    }
}
