/*
 * Pairs a string value with an EnumRegistry.BellaLixReward type.
 */
package app.settings

import app.countries.EnumRegistry

class TypedValue(val type: EnumRegistry.BellaLixReward, val value: String)
