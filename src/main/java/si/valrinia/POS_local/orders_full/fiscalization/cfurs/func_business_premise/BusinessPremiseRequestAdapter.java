/*
 * Builds a business-premise registration request from caller-supplied strings and an
 * epoch-millisecond validity time, and returns it without sending it. go() cuts the time down to
 * local midnight and parses the three property-ID parts as ints. It then nests those numbers and
 * the address into the real-estate premise, next to a one-entry software supplier list. The
 * selection string given to the constructor is stored in a field that go() never reads. The result
 * is the type that CFurs_BusinessPremise.FursBusinessPremise accepts.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Address;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BPIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_PropertyID;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_RealEstateBP;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_SoftwareSupplier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_SoftwareSupplier_Choice;

public class BusinessPremiseRequestAdapter {

	/**
	 * Starts as the empty string, but the constructor always overwrites it, so it can hold null if
	 * null is passed.
	 */
	String businessPremiseTypeSelection = "";
	
	public BusinessPremiseRequestAdapter(String businessPremiseTypeSelection) {
		this.businessPremiseTypeSelection = businessPremiseTypeSelection;
	}
	
	/**
	 * The cadastral, building and section strings must parse as ints. Integer.parseInt throws
	 * NumberFormatException on null, "", non-digits or out-of-range text such as "2147483648", and
	 * go() exits before building anything.
	 */
	public SFurs_BusinessPremiseRequest go (
			String taxNumberValue,
			String businessPremiseIDValue,
			String cadastralNumberValue,
			String buildingNumberValue,
			String buildingSectionNumberValue,
			String streetValue,
			String houseNumberValue,
			String communityValue,
			String cityValue,
			String postalCodeValue,
			long validityDateValue
	) throws Exception {
		Calendar calendar = Calendar.getInstance();
        // Only the date part survives. For example, 1680350400000 (12:00 UTC on 1 April 2023)
        // becomes 00:00 on 1 April local time after the time fields are zeroed below.
        calendar.setTimeInMillis(validityDateValue); // Set the date to the given validity date

        calendar.set(Calendar.HOUR_OF_DAY, 0); // Set the hour to midnight

        calendar.set(Calendar.MINUTE, 0); // Set the minutes to 0

        calendar.set(Calendar.SECOND, 0); // Set the seconds to 0

        calendar.set(Calendar.MILLISECOND, 0); // Set the milliseconds to 0

        Date validityDate = calendar.getTime(); 

		//----------------------------------------------------------------------------
		// ### Software supplier ###
		ArrayList<SFurs_SoftwareSupplier> supplier = new ArrayList<>();
		// The supplier tax number is fixed here and does not come from taxNumberValue.
		supplier.add(new SFurs_SoftwareSupplier(SFurs_SoftwareSupplier_Choice.TaxNumber, "12345678"));
		
		//----------------------------------------------------------------------------
		// ### Business premise request ###
		SFurs_BusinessPremiseRequest business_premise_request = new SFurs_BusinessPremiseRequest (
				new SFurs_Header(),
				new SFurs_BusinessPremise(
						taxNumberValue,
						businessPremiseIDValue,
						new SFurs_BPIdentifier(
								new SFurs_RealEstateBP(
										new SFurs_PropertyID(
												Integer.parseInt(cadastralNumberValue),
												Integer.parseInt(buildingNumberValue),
												Integer.parseInt(buildingSectionNumberValue)
										),
										new SFurs_Address(
												streetValue,
												houseNumberValue,
												"",
												communityValue,
												cityValue,
												postalCodeValue
										)
								)
						),
						validityDate,
						"",
						supplier,
						""
				)
		);
		// As in the literal example, the header is a fresh SFurs_Header, and the two trailing
		// premise arguments and the third address field are empty strings.
		return business_premise_request;
	}
	
}
