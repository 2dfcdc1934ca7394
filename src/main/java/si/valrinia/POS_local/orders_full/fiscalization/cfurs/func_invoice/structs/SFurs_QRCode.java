/*
 * Builds the QR code text for an invoice. The parts are the ZOI, converted from hex to a
 * zero-padded decimal, then the tax number, the 12-digit issue timestamp, and one check digit.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.math.BigInteger;
import java.util.Date;

public class SFurs_QRCode {
	private String _zoi = "";
	private String _tax_number = "";
	private Date _invoice_date = null;
	
	public SFurs_QRCode() 	{
		
	}
	
	public SFurs_QRCode(String zoi, String tax_number, Date invoice_date)
	{
		_zoi = zoi;
		_tax_number = tax_number;
		_invoice_date = invoice_date;
	}

	public String getZoi() {
		return _zoi;
	}

	public void setZoi(String zoi) {
		this._zoi = zoi;
	}

	public String getTax_number() {
		return _tax_number;
	}

	public void setTax_number(String tax_number) {
		this._tax_number = tax_number;
	}

	public Date getInvoice_date() {
		return _invoice_date;
	}

	public void setInvoice_date(Date invoice_date) {
		this._invoice_date = invoice_date;
	}
	
	public String getQRCodeText()
	{
		StringBuilder sb = new StringBuilder();
		
		// The leading "0" lets an empty ZOI parse as zero instead of throwing. For example, "ff"
		// becomes 255, which is then padded to 36 zeros followed by 255.
		BigInteger zoi_numeric = new BigInteger("0" + _zoi, 16);
		sb.append(String.format("%039d",zoi_numeric));
		
		sb.append(_tax_number);
		
		// 12 digits, yyMMddHHmmss.
		sb.append(String.format("%1$ty%1$tm%1$td%1$tH%1$tM%1$tS", _invoice_date));
		
		// The check digit is the sum of each character's numeric value, mod 10. For example, a
		// digit sum of 137 appends 7.
		int checksum = 0;
		char[] cs = sb.toString().toCharArray();
		for(char c:cs) {
			checksum += Character.getNumericValue(c);
		}
		
		sb.append(checksum % 10);
		
		return sb.toString();
	}
}
