/*
 * Connects the invoice form's views from an inflated layout to fields of an InvoiceFillActivity,
 * and later releases them. The constructor looks up each view by resource id and assigns it to the
 * matching activity field. unbind sets every one of those fields back to null, then drops its own
 * reference to the activity, so a second unbind call throws. The activity reads these fields
 * between the two calls.
 */
package com.weldelix.controller.charteredBus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldelix.R;

/**
 * Generic over T so a subclass of InvoiceFillActivity can be bound by the same assignments;
 * implementing Unbinder lets callers release the views through that interface alone.
 */
public class InvoiceFillActivity_ViewBinding<T extends InvoiceFillActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value afterwards marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread because it reads from the view hierarchy and writes view fields the
   * activity uses there.
   */
  @UiThread
  public InvoiceFillActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, and puts the quoted field name in that error; so a layout lacking any of these
    // ids makes construction fail instead of leaving a field null.
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.tv_middle_title = Utils.findRequiredViewAsType(source, R.id.tv_middle_title, "field 'tv_middle_title'", TextView.class);
    target.rb_average_invoice = Utils.findRequiredViewAsType(source, R.id.rb_average_invoice, "field 'rb_average_invoice'", RadioButton.class);
    target.rb_vat_invoice = Utils.findRequiredViewAsType(source, R.id.rb_vat_invoice, "field 'rb_vat_invoice'", RadioButton.class);
    target.rg_invoice_type = Utils.findRequiredViewAsType(source, R.id.rg_invoice_type, "field 'rg_invoice_type'", RadioGroup.class);
    target.tv_company_name = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tv_company_name'", TextView.class);
    target.tv_tax_number = Utils.findRequiredViewAsType(source, R.id.tv_tax_number, "field 'tv_tax_number'", TextView.class);
    target.tv_company_address = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tv_company_address'", TextView.class);
    target.tv_bank = Utils.findRequiredViewAsType(source, R.id.tv_bank, "field 'tv_bank'", TextView.class);
    target.tv_registered_telephone = Utils.findRequiredViewAsType(source, R.id.tv_registered_telephone, "field 'tv_registered_telephone'", TextView.class);
    target.tv_bank_account = Utils.findRequiredViewAsType(source, R.id.tv_bank_account, "field 'tv_bank_account'", TextView.class);
    target.tv_recipient = Utils.findRequiredViewAsType(source, R.id.tv_recipient, "field 'tv_recipient'", TextView.class);
    target.tv_telephone = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'tv_telephone'", TextView.class);
    target.tv_recipient_address = Utils.findRequiredViewAsType(source, R.id.tv_recipient_address, "field 'tv_recipient_address'", TextView.class);
    // The EditText fields use camelCase names while their ids use underscores, so the quoted name
    // follows the field, e.g. ed_company_name binds to edCompanyName.
    target.edCompanyName = Utils.findRequiredViewAsType(source, R.id.ed_company_name, "field 'edCompanyName'", EditText.class);
    target.edTaxNumber = Utils.findRequiredViewAsType(source, R.id.ed_tax_number, "field 'edTaxNumber'", EditText.class);
    target.edCompanyAddress = Utils.findRequiredViewAsType(source, R.id.ed_company_address, "field 'edCompanyAddress'", EditText.class);
    target.edRegisteredTelephone = Utils.findRequiredViewAsType(source, R.id.ed_registered_telephone, "field 'edRegisteredTelephone'", EditText.class);
    target.edBank = Utils.findRequiredViewAsType(source, R.id.ed_bank, "field 'edBank'", EditText.class);
    target.edBankAccount = Utils.findRequiredViewAsType(source, R.id.ed_bank_account, "field 'edBankAccount'", EditText.class);
    target.edRecipient = Utils.findRequiredViewAsType(source, R.id.ed_recipient, "field 'edRecipient'", EditText.class);
    target.edTelephone = Utils.findRequiredViewAsType(source, R.id.ed_telephone, "field 'edTelephone'", EditText.class);
    target.edRecipientAddress = Utils.findRequiredViewAsType(source, R.id.ed_recipient_address, "field 'edRecipientAddress'", EditText.class);
    target.additionalRequestConfirm = Utils.findRequiredViewAsType(source, R.id.additional_request_confirm, "field 'additionalRequestConfirm'", Button.class);
    target.ll_vat_invoice_info = Utils.findRequiredViewAsType(source, R.id.ll_vat_invoice_info, "field 'll_vat_invoice_info'", LinearLayout.class);
  }

  /**
   * CallSuper means a subclass overriding unbind must still call this version, or these fields
   * stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind this.target is null, so a repeated call fails here rather than
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field lets the views be collected even if the activity object lives on;
    // any later use of a field in the activity then meets null.
    target.rl_top_bar = null;
    target.tv_middle_title = null;
    target.rb_average_invoice = null;
    target.rb_vat_invoice = null;
    target.rg_invoice_type = null;
    target.tv_company_name = null;
    target.tv_tax_number = null;
    target.tv_company_address = null;
    target.tv_bank = null;
    target.tv_registered_telephone = null;
    target.tv_bank_account = null;
    target.tv_recipient = null;
    target.tv_telephone = null;
    target.tv_recipient_address = null;
    target.edCompanyName = null;
    target.edTaxNumber = null;
    target.edCompanyAddress = null;
    target.edRegisteredTelephone = null;
    target.edBank = null;
    target.edBankAccount = null;
    target.edRecipient = null;
    target.edTelephone = null;
    target.edRecipientAddress = null;
    target.additionalRequestConfirm = null;
    target.ll_vat_invoice_info = null;

    // Cleared only after every field, so the check above catches a later call.
    this.target = null;
  }
}
