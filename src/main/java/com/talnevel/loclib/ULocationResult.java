/*
 * Holds one location fix: coordinates, a numeric type with its description, the address parts from
 * province down to town, and region codes. Each of the twelve fields is written by its setter and
 * read back unchanged. toString joins them all into one line.
 */
package com.talnevel.loclib;

/**
 * @description: 定位结果
 */
public class ULocationResult {
	/**
	 * Stays 0 when no setter call sets it.
	 */
	private int locType;
	/**
	 * Latitude and longitude default to 0.0, so a result whose coordinates were never set reports
	 * 0.0 for both.
	 */
	private double latitude;
	private double longitude;
	private String locTypeDesc;
	private String province;
	private String city;
	private String county;
	private String town;
	private String address;
	private String adCode;
	private String cityCode;
	private String countryCode;

	public int getLocType() { return locType; }
	public void setLocType(int locType) { this.locType = locType; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public String getLocTypeDesc() { return locTypeDesc; }
	public void setLocTypeDesc(String locTypeDesc) { this.locTypeDesc = locTypeDesc; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCounty() { return county; }
	public void setCounty(String county) { this.county = county; }
	public String getTown() { return town; }
	public void setTown(String town) { this.town = town; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getAdCode() { return adCode; }
	public void setAdCode(String adCode) { this.adCode = adCode; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	public String getCountryCode() { return countryCode; }
	public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

	@Override
	public String toString() {
		// Strings are wrapped in quotes, so an unset text field prints as 'null' inside quotes,
		// while the numbers print bare.
		return "ULocationResult{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
				+ ", locTypeDesc='" + locTypeDesc + "', province='" + province + "', city='" + city
				+ "', county='" + county + "', town='" + town + "', address='" + address + "', adCode='" + adCode
				+ "', cityCode='" + cityCode + "', countryCode='" + countryCode + "'}";
	}
}
