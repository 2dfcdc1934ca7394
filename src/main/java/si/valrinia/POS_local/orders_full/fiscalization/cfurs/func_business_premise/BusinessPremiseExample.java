/*
 * Builds one business-premise registration request entirely from literal values and returns it
 * without sending it. The validity date is midnight on 1 April 2023 in the default time zone, and
 * the premise is a real-estate premise with a property ID and an address. The software supplier
 * list has one entry, identified by tax number. The constructor only stores the CFurs object and
 * the Context, and go() reads neither of them.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Address;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BPIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_PropertyID;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_RealEstateBP;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_SoftwareSupplier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_SoftwareSupplier_Choice;

public class BusinessPremiseExample {

	CFurs furs;
	Context context;
	
	public BusinessPremiseExample(CFurs _furs, Context c) {
		furs = _furs;
		context = c;
	}
	
	public SFurs_BusinessPremiseRequest go() throws Exception {
		// getInstance starts from the current time, but every field from year down to millisecond
		// is overwritten, so the result does not depend on when go() runs.
		Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2023); // Set the year to 2023

        calendar.set(Calendar.MONTH, Calendar.APRIL); // Set the month to April (0-based index)

        calendar.set(Calendar.DAY_OF_MONTH, 1); // Set the day of the month to 1

        calendar.set(Calendar.HOUR_OF_DAY, 0); // Set the hour to midnight

        calendar.set(Calendar.MINUTE, 0); // Set the minutes to 0

        calendar.set(Calendar.SECOND, 0); // Set the seconds to 0

        calendar.set(Calendar.MILLISECOND, 0); // Set the milliseconds to 0

        // getTime resolves the fields in the default zone; in a UTC+2 zone this instant is 31
        // March 2023 22:00 UTC.
        Date validityDate = calendar.getTime(); 

		//----------------------------------------------------------------------------
		// ### Software supplier ###
		ArrayList<SFurs_SoftwareSupplier> supplier = new ArrayList<>();
		// The list holds exactly one supplier, chosen by the TaxNumber variant of the choice enum.
		supplier.add(new SFurs_SoftwareSupplier(SFurs_SoftwareSupplier_Choice.TaxNumber, "12345678"));
		
		//----------------------------------------------------------------------------
		// ### Business premise request ###
		SFurs_BusinessPremiseRequest business_premise_request = new SFurs_BusinessPremiseRequest (
				new SFurs_Header(),
				new SFurs_BusinessPremise(
						"87654321",
						"TRG10",
						new SFurs_BPIdentifier(
								new SFurs_RealEstateBP(
										new SFurs_PropertyID(
												Integer.parseInt("1735"),
												Integer.parseInt("880"),
												Integer.parseInt("7")
										),
										new SFurs_Address(
												"Vzorcna ulica",
												"1",
												"",
												"Vzorcevo",
												"Vzorcevo",
												"9999"
										)
								)
						),
						validityDate,
						"",
						supplier,
						""
				)
		);
		// The header is a fresh no-argument SFurs_Header. The two trailing premise arguments and
		// the third address field are empty strings, not null. The property-ID literals parse to
		// 1735, 880 and 7.
		return business_premise_request;
	}
	
}
