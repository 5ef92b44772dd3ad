package com.elberex.plugin;

/**
 * Alipay merchant settings, filled by IAPAliPay.init.
 */
public class PartnerConfig {
	public static String PARTNER = "";
	public static String SELLER = "";
	// merchant's PKCS#8 RSA private key, Base64
	public static String RSA_PRIVATE = "";
	// Alipay's X.509 RSA public key, Base64
	public static String RSA_ALIPAY_PUBLIC = "";
}
