package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velmemex.spartner.Make_Digital_Payment;
import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;
import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillDetails {
	private static ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	private static ArrayList<HashMap<String, String>> arrayListPay = new ArrayList<HashMap<String, String>>();
	private static ArrayList<HashMap<String, String>> arrayListBill = new ArrayList<HashMap<String, String>>();

	private static UserPreference userPreference;
	private static AlertDialog.Builder adb;
	private static String newCurrency;

	/**
	 * showBillDetails: shows a dialog with the amounts and line items of the
	 * bill stored in the user preferences.
	 * 
	 * param: context: display context.
	 * 
	 * param: linearlayout: parent view.
	 */
	public static void showBillDetails(final Activity context, LinearLayout linearlayout) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.dialog_bill_details, linearlayout, false);

		TextView totalAmount = (TextView) view.findViewById(R.id.txtBDBillAmount);
		TextView receivedAmount = (TextView) view.findViewById(R.id.txtBDAmtPaid);
		TextView remainingAmt = (TextView) view.findViewById(R.id.txtBDAmountRemaining);
		LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.linearBillDetail);

		Button close = (Button) view.findViewById(R.id.btnBDClose);
		TextView btnDownload = (TextView) view.findViewById(R.id.btnBillDownloadLink);
		TextView txtMMPay = (TextView) view.findViewById(R.id.txtBillMM);

		userPreference = new UserPreference(context);
		adb = new AlertDialog.Builder(context);
		adb.setView(view);
		final AlertDialog alertDialog = adb.create();
		alertDialog.show();
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");

		Double amtBill = Double.parseDouble(userPreference.getVar7());
		Double amtPaid = Double.parseDouble(userPreference.getVar2());
		Double amtRemain = amtBill - amtPaid;
		newCurrency = userPreference.getCurrency();

		totalAmount.setText(newCurrency + " " + formatter.format(amtBill));
		receivedAmount.setText(newCurrency + " " + formatter.format(amtPaid));
		remainingAmt.setText(newCurrency + " " + formatter.format(amtRemain));

		// get bill line
		getBillLine(context, detailLayout);

		/**
		 * onClick: btnDownload
		 *
		 * i) to use download bill.
		 */
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// [START]: to check pdf url null or empty.
				if (userPreference.getVar6().equals("") || userPreference.getVar6().equals("null")) {
					Toast.makeText(context, context.getString(R.string.no_bill_download), Toast.LENGTH_LONG).show();
				} else {
					// [END]: to check pdf url null or empty.

					// [START]: to received uri from bill
					Uri uri = Uri.parse(userPreference.getVar6());
					// [END]: to received uri from bill

					// [START]: to check uri null or empty
					if (uri.toString() != "null") {
						// [END]: to check uri null or empty.

						// [START]: to open pdf file into pdf viewer.
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, R.string.no_bill_download, Toast.LENGTH_LONG).show();
						// [END]: to open pdf file into pdf viewer.
					}
				}
			}
		});

		/**
		 * onClick: txtMMPay
		 * 
		 * i) to make mobile money payment.
		 */
		txtMMPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Make_Digital_Payment.class);
				context.startActivity(intent);
			}
		});
		if (userPreference.getVar8().equals("Paid")) {
			txtMMPay.setVisibility(View.GONE);
		}
	}

	/**
	 * getBillLine:Get bills line:
	 * 
	 * param: context:display context.
	 * 
	 * param: linearLayout:display parent view.
	 * 
	 * The GL Id is read from the user preferences (var1).
	 * 
	 */
	private static void getBillLine(final Activity context, final LinearLayout linearLayout) {
		arraylist.clear();
		linearLayout.removeAllViews();
		HashMap<String, String> param = new HashMap<>();
		param.put("url", "https://api.school-portal.example/transaction/general_ledger_line_items?GL_id="
				+ userPreference.getVar1());
		new ParseController(context, ParseController.HttpMethod.GET, param, true, context.getString(R.string.loading),
				new ParseController.AsyncTaskCompleteListener() {
					@Override
					public void onSuccess(String result) {
						try {

							JSONArray dataArray = new JSONArray(result);
							if (dataArray.length() > 0) {

								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject jsonObject = dataArray.getJSONObject(i);

									HashMap<String, String> nHash = new HashMap<>();

									nHash.put("item", jsonObject.getString("GL_Item_Name"));
									nHash.put("amount", jsonObject.getString("GL_Item_Amount"));

									arraylist.add(nHash);
								}
							}

							if (arraylist.size() > 0) {
								setBillLine(context, linearLayout);

							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, R.string.no_details_found, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailed(String result) {
						Toast.makeText(context, R.string.no_details_found, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * setBillLine:to set bill line in layout.
	 * 
	 * param: mContext: context
	 * 
	 * param: billLayout: bill layout.
	 */
	private static void setBillLine(Activity mContext, LinearLayout billLayout) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		for (int i = 0; i < arraylist.size(); i++) {
			View line = layoutInflater.inflate(R.layout.layout_bill_details, billLayout, false);

			TextView item = (TextView) line.findViewById(R.id.txtLineItem);
			TextView amount = (TextView) line.findViewById(R.id.txtLineAmount);

			HashMap<String, String> bill = arraylist.get(i);
			item.setText(bill.get("item"));

			DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
			Double amtBill = Double.parseDouble(bill.get("amount"));

			amount.setText(newCurrency + " " + formatter.format(amtBill));
			billLayout.addView(line);
		}
	}

	/**
	 * showBillPayments: shows a dialog listing the payments of a bill.
	 *
	 * param: context: display context.
	 *
	 * param: linearlayout: parent view.
	 *
	 * param: glId: general ledger id of the bill.
	 */
	public static void showBillPayments(final Activity context, LinearLayout linearlayout, int glId) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.layout_display_bill_payment, linearlayout, false);

		LinearLayout paymentLayout = (LinearLayout) view.findViewById(R.id.linDisplayPay);

		userPreference = new UserPreference(context);

		adb = new AlertDialog.Builder(context);
		adb.setView(view);
		AlertDialog alertDialog = adb.create();
		alertDialog.show();

		// get digital payments
		getPayments(context, paymentLayout, glId);

	}

	/**
	 * getPayments: to get billed payments.
	 * 
	 * param: context: display context.
	 * 
	 * param: payLayout: linearLayout for payments
	 * 
	 * param: glId: general ledger id of the bill.
	 * 
	 */
	private static void getPayments(Activity context, LinearLayout payLayout, int glId) {
		arrayListPay.clear();
		payLayout.removeAllViews();

		HashMap<String, String> params = new HashMap<>();
		params.put("url", "https://api.school-portal.example/transaction/payment_history?school_id="
				+ userPreference.getSchoolId() + "&student_id=" + userPreference.getStudentId() + "&GL_id=" + glId);

		// [START]: to get payment history from service.
		new ParseController(context, ParseController.HttpMethod.GET, params, true, context.getString(R.string.loading),
				new ParseController.AsyncTaskCompleteListener() {
					@Override
					public void onSuccess(String result) {

						if (result.equals("No data found.")) {
							Utils.showAlert(context, context.getString(R.string.alert),
									context.getString(R.string.no_payments_recorded));
						} else {
							try {

								JSONObject dataObject = new JSONObject(result);

								HashMap<String, String> nHash = new HashMap<>();

								nHash.put("Total", dataObject.getString("Total_Amount"));

								String amountDue = dataObject.getString("Total_Amount");

								JSONArray dataArray = dataObject.getJSONArray("Students");

								if (dataArray.length() > 0) {
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject jsonObject = dataArray.getJSONObject(i);

										HashMap<String, String> nHash1 = new HashMap<>();

										nHash1.put("billAmount", jsonObject.getString("Original_Amount"));
										nHash1.put("billType", jsonObject.getString("Transaction_Type"));
										nHash1.put("comments", jsonObject.getString("Transaction_Description"));
										nHash1.put("currency", jsonObject.getString("Currency_Short_Symbol"));
										nHash1.put("classroom", jsonObject.getString("Classroom_Name"));
										nHash1.put("pdfLink", jsonObject.getString("Bill_Payment_Receipt_S3_URL"));
										nHash1.put("paidby", jsonObject.getString("Payer_Payee"));
										nHash1.put("createdDate", jsonObject.getString("Created_Datetime"));
										nHash1.put("glId", jsonObject.getString("General_Ledger_Identifier"));
										nHash1.put("type", jsonObject.getString("Payment_Mode"));
										nHash1.put("phone", jsonObject.getString("Payer_Phone_Number"));

										arrayListPay.add(nHash1);
									}
								}

								if (arrayListPay.size() > 0) {
									setPayment(context, payLayout);
								}

							} catch (Exception e) {
								Utils.showAlert(context, context.getString(R.string.alert),
										context.getString(R.string.no_payments_recorded));
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailed(String result) {
						Utils.showAlert(context, context.getString(R.string.alert), result.toString());
					}
				});
	}

	/**
	 * setPayment:to set payment details in layout.
	 *
	 * param: context: context
	 *
	 * param: LinearPayment: payment layout.
	 */
	private static void setPayment(final Activity context, final LinearLayout LinearPayment) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		for (int i = 0; i < arrayListPay.size(); i++) {
			View viewPayment = layoutInflater.inflate(R.layout.layout_bill_payment, LinearPayment, false);
			viewPayment.setTag(i);


			TextView TxtAmtPay = (TextView) viewPayment.findViewById(R.id.txtPayAmount);
			TextView TxtPaidBy = (TextView) viewPayment.findViewById(R.id.txtPaidBy);
			TextView TxtComments = (TextView) viewPayment.findViewById(R.id.txtPayComments);
			TextView txtpaymentType = (TextView) viewPayment.findViewById(R.id.txtPayType);
			TextView txtpaymentDate = (TextView) viewPayment.findViewById(R.id.txtPayDate);
			TextView txtDownload = (TextView) viewPayment.findViewById(R.id.txtpaymentDownloadLink);
			TextView txtInvoiceNum = (TextView) viewPayment.findViewById(R.id.txtPayReceipt);


			LinearLayout lin_bills = (LinearLayout) viewPayment.findViewById(R.id.linPayment);

			ImageView icViewImg = (ImageView) viewPayment.findViewById(R.id.txtPaymentDetails);
			TextView txtPayBill = (TextView) viewPayment.findViewById(R.id.txtpaymentViewBill);



			HashMap<String, String> bill = arrayListPay.get(i);

			// format the paid amount
			DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
			Double amtBill = Double.parseDouble(bill.get("billAmount"));

			TxtAmtPay.setText(bill.get("currency") + " " + formatter.format(amtBill));
			txtpaymentType.setText(bill.get("billType"));
			txtpaymentDate.setText(Utils.getDateForAPP(bill.get("createdDate")));
			TxtComments.setText(bill.get("comments"));
			TxtPaidBy.setText(bill.get("paidby"));
			txtInvoiceNum.setText(bill.get("glId"));

			userPreference.setMM_Check("not mmPay");


			LinearPayment.addView(viewPayment);

			// [START]: to get tag from selected payment ticket view
			int position = (int) viewPayment.getTag();
			// [END]: to get tag from selected payment ticket view

			// [START]: to get ticket data from hash map
			final HashMap<String, String> nHash = arrayListPay.get(position);
			// [END]: to get ticket data from hash map

			txtPayBill.setVisibility(View.GONE);

			/**
			 * onClick: txtDownload
			 *
			 * i) to download receipt.
			 */
			txtDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// [START]: to check pdf url null or empty.
					if (nHash.get("pdfLink").equals("") || nHash.get("pdfLink").equals("null")) {
						Utils.showAlert(context, context.getString(R.string.alert),
								context.getString(R.string.no_payment_receipt));
					}else{
						// [END]: to check pdf url null or empty.

						// [START]: to received uri from bill
						Uri uri = Uri.parse(nHash.get("pdfLink"));
						// [END]: to received uri from bill

						// [START]: to check uri null or empty
						if (uri.toString() != "null") {
							// [END]: to check uri null or empty.

							// [START]: to open pdf file into pdf viewer.
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(intent);
						} else {
							Utils.showAlert(context, context.getString(R.string.alert),
									context.getString(R.string.no_payment_receipt));
							// [END]: to open PDF file into PDF viewer.
						}
					}
				}
			});//end pdf download



			// get payment details
			icViewImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder commentbuilder = new AlertDialog.Builder(context);

					LayoutInflater layoutInflater = LayoutInflater.from(context);
					View view = layoutInflater.inflate(R.layout.layout_payment_comments, LinearPayment, false);

					TextView phoneNum = (TextView) view.findViewById(R.id.txtPaymentPhone);
					TextView payType = (TextView) view.findViewById(R.id.txtPaymentType);
					TextView comments = (TextView) view.findViewById(R.id.txtPaymentComment);

					phoneNum.setText(nHash.get("phone"));
					payType.setText(nHash.get("type"));
					comments.setText(nHash.get("comments"));

					commentbuilder.setView(view);
					commentbuilder.show();

				}
			}); // payment details

		}
	}

	/**
	 * showPaymentBill: shows a dialog listing the bills of a general ledger id.
	 *
	 * param: context: display context.
	 *
	 * param: linearlayout: parent view.
	 *
	 * param: glId: general ledger id.
	 */
	public static void showPaymentBill(final Activity context, LinearLayout linearlayout, int glId) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.layout_display_payment_bill, linearlayout, false);

		LinearLayout billLayout = (LinearLayout) view.findViewById(R.id.linDisplayBill);

		userPreference = new UserPreference(context);

		adb = new AlertDialog.Builder(context);
		adb.setView(view);
		AlertDialog alertDialog = adb.create();
		alertDialog.show();

		// get bills
		getBills(context, billLayout, glId);

	}

	/**
	 * getBills: to get bills.
	 *
	 * param: context: display context.
	 *
	 * param: billLayout: linearLayout for bills
	 *
	 * param: glId: general ledger id.
	 *
	 */
	private static void getBills(final Activity context, final LinearLayout billLayout, final  int glId) {
		arrayListBill.clear();


		HashMap<String, String> params = new HashMap<>();
		params.put("url", "https://api.school-portal.example/transaction?gl_id=" + glId);

		// [START]: to get bills from service.
		new ParseController(context, ParseController.HttpMethod.GET, params, true, context.getString(R.string.loading),
				new ParseController.AsyncTaskCompleteListener() {
					@Override
					public void onSuccess(String result) {

						try {

							JSONObject dataObject = new JSONObject(result);

							HashMap<String, String> nHash = new HashMap<>();

							nHash.put("Total", dataObject.getString("Total_Amount"));

							String amountDue = dataObject.getString("Total_Amount");

							JSONArray dataArray = dataObject.getJSONArray("Students");

							if (dataArray.length() > 0) {
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject jsonObject = dataArray.getJSONObject(i);

									HashMap<String, String> nHash1 = new HashMap<>();

									nHash1.put("billAmount", jsonObject.getString("Original_Amount"));

									nHash1.put("amountPaid", jsonObject.getString("Amount"));
									nHash1.put("billStatus", jsonObject.getString("Bill_Status"));
									nHash1.put("comments", jsonObject.getString("Transaction_Description"));
									nHash1.put("currency", jsonObject.getString("Currency_Identifier"));
									nHash1.put("currencySymbol", jsonObject.getString("Currency_Short_Symbol"));
									nHash1.put("classroom", jsonObject.getString("Classroom_Name"));
									nHash1.put("pdfLink", jsonObject.getString("Bill_Payment_Receipt_S3_URL"));
									nHash1.put("dueDate", jsonObject.getString("Due_Date"));
									nHash1.put("createdDate", jsonObject.getString("Created_Datetime"));
									nHash1.put("glId", jsonObject.getString("General_Ledger_Identifier"));

									arrayListBill.add(nHash1);
								}
							}

							if (arrayListBill.size() > 0) {
								setBills(context, billLayout);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, R.string.no_bills, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailed(String result) {
						Toast.makeText(context, R.string.no_bills, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * setBills:to set bill details in layout.
	 *
	 * param: context: context
	 *
	 * param: billLayout: bill layout.
	 */
	private static void setBills(final Activity context, final LinearLayout billLayout) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		for (int i = 0; i < arrayListBill.size(); i++) {
			View viewBill = layoutInflater.inflate(R.layout.layout_student_bill, billLayout, false);

			viewBill.setTag(i);


			TextView txtBillAmount = (TextView) viewBill.findViewById(R.id.txtBillAmount);
			TextView txtBillStatus = (TextView) viewBill.findViewById(R.id.txtBillStatus);
			TextView txtDueDate = (TextView) viewBill.findViewById(R.id.txtBillDueDate);
			TextView txtDescription = (TextView) viewBill.findViewById(R.id.txtBillDetails);
			TextView txtInvoiceNumber = (TextView) viewBill.findViewById(R.id.txtBillInvoiceNum);
			TextView txtCreatedDate = (TextView) viewBill.findViewById(R.id.txtBillCreateddDate);

			ImageView imgBillToDetails = (ImageView) viewBill.findViewById(R.id.imgBillForward);
			TextView txtPayBill = (TextView) viewBill.findViewById(R.id.txtBillViewPayment);


			// format the bill amount
			DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
			HashMap<String, String> nHash = arrayListBill.get(i);
			Double amtBill = Double.parseDouble(nHash.get("billAmount"));
			String formatBill = formatter.format(amtBill);

			String unformatAmt = amtBill.toString();

			txtPayBill.setVisibility(View.GONE);;

			txtBillAmount.setText(nHash.get("currencySymbol") + " " + formatBill);
			txtBillStatus.setText(nHash.get("billStatus"));
			txtDueDate.setText(Utils.getDateForAPP(nHash.get("dueDate")));
			txtDescription.setText(nHash.get("comments"));
			txtInvoiceNumber.setText(nHash.get("glId"));
			txtCreatedDate.setText(Utils.getDateForAPP(nHash.get("createdDate")));

			billLayout.addView(viewBill);


			/**
			 * onClick: imgBillToDetails
			 *
			 * i) to submit data for bill details
			 */
			imgBillToDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// [START]: to get tag from selected bill ticket view
					int position = (int) viewBill.getTag();
					// [END]: to get tag from selected bill ticket view

					// [START]: to get ticket data from hash map
					HashMap<String, String> nHash = arrayListBill.get(position);
					// [END]: to get ticket data from hash map

					// parse the amount and received amount
					DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");
					Double amtBill = Double.parseDouble(nHash.get("billAmount"));
					// A "null" paid amount counts as 0.
					String paid = nHash.get("amountPaid").toLowerCase().equals("null") ? "0" : nHash.get("amountPaid");
					Double amtPaid = Double.parseDouble(paid);
					String unformatAmt = amtBill.toString();
					String unformatP = amtPaid.toString();

					// store bill details for the details dialog
					userPreference.setVar1(nHash.get("glId"));
					userPreference.setVar2(paid);
					userPreference.setVar3(nHash.get("Mobile Money"));
					userPreference.setVar4(nHash.get("comments"));
					userPreference.setVar5(nHash.get("currency"));
					userPreference.setVar6(nHash.get("pdfLink"));
					userPreference.setVar7(nHash.get("billAmount"));
					userPreference.setVar8(nHash.get("billStatus"));

					userPreference.setCurrency(nHash.get("currencySymbol"));

					showBillDetails(context, billLayout);


				}
			});


		}
	}

}
