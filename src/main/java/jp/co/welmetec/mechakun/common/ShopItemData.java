/*
 * Mutable holder for one shop item: name, display text, price in points, unit size, stock and
 * drawable name. The numeric fields are boxed Integers, so they stay null when the no-argument or
 * name-only constructor is used. DBManager.getShopItemList fills every field except the display
 * text.
 */
package jp.co.welmetec.mechakun.common;

public class ShopItemData {
	private String shopItemName;
	private String shopItemDisp;
	private Integer pricePoint;
	private Integer itemUnit;
	private Integer stock;
	private String drowableName;
	
	public ShopItemData(){
	}
	public ShopItemData(String itemName){
		setShopItemName(itemName);
	}
	/**
	 * Passes each value through its setter; the unitSize argument ends up in itemUnit.
	 */
	public ShopItemData(String shopItemName, String shopItemDisp,
			Integer pricePoint, Integer unitSize, Integer stock,
			String drowableName) {
		super();
		setShopItemName(shopItemName);
		setShopItemDisp(shopItemDisp);
		setPricePoint(pricePoint);
		setItemUnit(unitSize);
		setStock(stock);
		setDrowableName(drowableName);
	}
	
	public String getShopItemName() {
		return shopItemName;
	}
	public void setShopItemName(String shopItemName) {
		this.shopItemName = shopItemName;
	}
	public String getShopItemDisp() {
		return shopItemDisp;
	}
	public void setShopItemDisp(String shopItemDisp) {
		this.shopItemDisp = shopItemDisp;
	}
	public Integer getPricePoint() {
		return pricePoint;
	}
	public void setPricePoint(Integer pricePoint) {
		this.pricePoint = pricePoint;
	}
	public Integer getItemUnit() {
		return itemUnit;
	}
	public void setItemUnit(Integer itemUnit) {
		this.itemUnit = itemUnit;
	}
	public Integer getStock() {
		return stock;
	}
	public void setStock(Integer stock) {
		this.stock = stock;
	}
	public String getDrowableName() {
		return drowableName;
	}
	public void setDrowableName(String drowableName) {
		this.drowableName = drowableName;
	}
	
}
