package utils;

/**
 * A completed purchase of a product. The token of the latest one is kept in purchase_token, which
 * SignUpActivity sends with the owner's sign-up ("" when nothing has been bought).
 */
public class Purchase {

	public static String purchase_token = "";

	public final String sku;
	public final String token;

	public Purchase(String sku, String token) {
		this.sku = sku;
		this.token = token;
	}
}
