package app.betting

/**
 * An option of a VIP shop product that the product controls and purchase requests take.
 */
interface PurchaseSource
