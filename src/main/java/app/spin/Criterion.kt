/*
 * Pairs a criterion type with its realization count and maximum realization count, both Short.
 */
package app.spin

data class Criterion(val type: CriterionType, val realizationCount: Short, val maxRealizationCount: Short)
