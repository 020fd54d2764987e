package com.jalbevel.atom;

/**
 * 충전할 시스템에 대한 정보를 담는 클래스.<br>
 */
public class ChargeItem {
	public ChargeItem(){}

	/**
	 * 아이템 이름.<br>
	 */
	String adcName;
	
	/**
	 * Atom에서 발급받은 충전 정보.<br>
	 */
	String aid;
	
	/**
	 * 체크할 해쉬값.<br>
	 */
	String adcHash;
	
	public ChargeItem(String adcName, String aid, String adcHash){
		this.adcName = adcName;
		this.aid = aid;
		this.adcHash = adcHash;
	}
	
	@Override
	public String toString() {
		return "\u7570\u2479\uc7fe : "+adcName;
	}
}
