/*
 * Holds the shop's product list. loadItems rebuilds the list from a JSON array, and then
 * applyProductDetails attaches the store's ProductDetails to each product whose storePacketId
 * matches. The order matters, because the second call only touches items already loaded.
 */
package app.model

import app.filter.BankPaymentModel
import app.bankpayment.BankProduct
import com.android.billingclient.api.ProductDetails
import org.json.JSONArray
import org.json.JSONException

class StoreCatalog {

	val items = arrayListOf<BankProduct>()
	var loaded = false
	var region = ""
	var currency = ""
	var productId = ""
	var priceFormat = ""
	
	/**
	 * Clears the list first, so a reload replaces the products rather than appending to them. A
	 * missing or mistyped key makes org.json throw, which stops the loop and leaves only the
	 * products parsed so far.
	 */
	fun loadItems(packets:JSONArray) {
		items.clear()
		for (i in 0 until packets.length()) {
			val product= packets.getJSONObject(i)

			// toShort keeps the low 16 bits, so a packetId of 40000 becomes -25536.
			val packetId = product.getInt("packetId").toShort()
			val storePacketId: String = product.getString("storePacketId")
			val type = BankPaymentModel.PacketType.fromValue(product.getInt("type"))
			val bonusPercent = product.getInt("bonusPercent").toInt()
			val virtualCash = product.getLong("virtualCash").toLong()
			val spades = product.getInt("spades").toInt()
			val leaguePoints = product.getLong("leaguePoints").toLong()
			val startWheel = product.getInt("PSStartWheel").toInt()
			val jackpotMultiplier = product.getInt("PSJackpotMultiplier").toInt()
			val missionPoints = product.getInt("missionPoints").toInt()
			val lsSlots = product.getInt("LSLots").toInt()
			val leagueMultiplierFrom = product.getInt("leagueMultiplierFrom").toInt()
			val leagueMultiplierTo = product.getInt("leagueMultiplierTo").toInt()
			val rankChest = product.getInt("rankChest").toInt()
			
			items.add(BankProduct(BankPaymentModel(packetId,storePacketId,type,bonusPercent,virtualCash,spades,leaguePoints,startWheel,jackpotMultiplier,missionPoints,lsSlots,leagueMultiplierFrom,leagueMultiplierTo,rankChest)))
		}
	}
	
	/**
	 * Checks every item against every detail. If several details share a productId, the last one
	 * set wins.
	 */
	fun applyProductDetails(productDetails: List<ProductDetails>) {
		items.forEachIndexed { _, bankProduct ->
			productDetails.forEachIndexed { _, details ->
				try {
					if (bankProduct.bankPaymentModel.storePacketId == details.productId)
						bankProduct.setSelectedProduct(details)
				} catch (e: JSONException) {
					e.printStackTrace()
				}
			}
		}
	}

}
