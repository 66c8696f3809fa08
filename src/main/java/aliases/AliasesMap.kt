package aliases

/**
 * Maps a SKU to the SKUs that stand for it: buying an alias (a discounted edition) counts as
 * owning the SKU itself.
 */
class AliasesMap(vararg entries: Pair<String, Set<String>>) {
    val aliases: Map<String, List<String>> = entries.associate { (sku, aliases) -> sku to aliases.toList() }

    /** Whether the SKU or any of its aliases is among the given SKUs. */
    fun hasAlias(sku: String, skus: Set<String>): Boolean =
        skus.contains(sku) || aliases[sku].orEmpty().any { skus.contains(it) }

    /** Whether the SKU is owned, bought itself or through one of its aliases. */
    fun isOwned(sku: String, ownedSkus: Set<String>): Boolean = hasAlias(sku, ownedSkus)
}
