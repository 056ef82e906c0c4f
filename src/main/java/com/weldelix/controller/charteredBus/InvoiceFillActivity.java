/*
 * Collects invoice details, prefills them from the private "RevertContent" preferences, and
 * returns them to the caller as JSON. The radio group switches between a common invoice and a VAT
 * one, setting invoiceType and showing or hiding the VAT block. Confirm builds an InvoiceBean from
 * the fields and sets RESULT_INVOICE with the JSON under "AdvanceBean". For a common invoice it
 * saves five fields and finishes; for a VAT invoice it first validates the company fields and then
 * saves all nine. loadSavedData must run before any confirm, because it creates the editor that
 * both save methods use.
 */
package com.weldelix.controller.charteredBus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import batu84.lib.view.ToastUtils;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.beans.AdvanceResultBean.ResultBean.InvoiceBean;
import com.weldelix.utils.Logger;
import com.weldelix.view.BottomBarHelper;
import com.weldelix.view.TextFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class InvoiceFillActivity extends BaseActivity {

    @BindView(R.id.tv_middle_title) TextView tv_middle_title;
    @BindView(R.id.rl_top_bar) RelativeLayout rl_top_bar;
    @BindView(R.id.rg_invoice_type) RadioGroup rg_invoice_type;
    @BindView(R.id.rb_average_invoice) RadioButton rb_average_invoice;
    @BindView(R.id.rb_vat_invoice) RadioButton rb_vat_invoice;
    @BindView(R.id.ed_company_name) EditText edCompanyName;
    @BindView(R.id.ed_tax_number) EditText edTaxNumber;
    @BindView(R.id.ed_company_address) EditText edCompanyAddress;
    @BindView(R.id.ed_bank_account) EditText edBankAccount;
    @BindView(R.id.ed_telephone) EditText edTelephone;
    @BindView(R.id.ed_registered_telephone) EditText edRegisteredTelephone;
    @BindView(R.id.ed_bank) EditText edBank;
    @BindView(R.id.ed_recipient) EditText edRecipient;
    @BindView(R.id.ed_recipient_address) EditText edRecipientAddress;
    @BindView(R.id.additional_request_confirm) Button additionalRequestConfirm;
    @BindView(R.id.ll_vat_invoice_info) LinearLayout ll_vat_invoice_info;
    @BindView(R.id.tv_company_name) TextView tv_company_name;
    @BindView(R.id.tv_tax_number) TextView tv_tax_number;
    @BindView(R.id.tv_company_address) TextView tv_company_address;
    @BindView(R.id.tv_registered_telephone) TextView tv_registered_telephone;
    @BindView(R.id.tv_bank) TextView tv_bank;
    @BindView(R.id.tv_bank_account) TextView tv_bank_account;
    @BindView(R.id.tv_recipient) TextView tv_recipient;
    @BindView(R.id.tv_telephone) TextView tv_telephone;
    @BindView(R.id.tv_recipient_address) TextView tv_recipient_address;
    
    /**
     * Result code sent with the invoice JSON; a failed VAT validation replaces it with
     * RESULT_CANCELED.
     */
    public static final int RESULT_INVOICE = 9;
    private BottomBarHelper confirmHelper;
    private String invoiceType = "COMMON";
    /**
     * Filled from the "JSON" intent extra on load, but rebuilt from the fields on every confirm,
     * so the extra's contents are never returned as they are.
     */
    private InvoiceBean advanceBean;
    private InvoiceBean.CompanyBean company;
    
    private SharedPreferences prefs4;
    private SharedPreferences.Editor prefsEditor;
    
    /**
     * Returns null when bank account, bank, registered telephone and company address are all
     * filled. Example: with bank account and company address both empty, the later address check
     * overwrites the account message, so the address message is returned.
     */
    private String getValidationError() {
        // 后面的检查覆盖前面的结果
        String tagError = null;
        if (TextUtils.isEmpty(edBankAccount.getText())) {
            tagError = "请填写银行账号";
        }
        if (TextUtils.isEmpty(edBank.getText())) {
            tagError = "请填写开户银行";
        }
        if (TextUtils.isEmpty(edRegisteredTelephone.getText())) {
            tagError = "";
        }
        if (TextUtils.isEmpty(edCompanyAddress.getText())) {
            tagError = "请填写公司地址";
        }
        return tagError;
        
    }
    
    /**
     * Missing keys default to "", so a first visit shows empty fields. The editor created here is
     * kept in a field for saveDraft and saveAll.
     */
    private void loadSavedData() {//加载保存的数据
        prefs4 = getSharedPreferences("RevertContent", MODE_PRIVATE);
        prefsEditor = prefs4.edit();
        edCompanyName.setText(prefs4.getString("company_name", ""));
        edTaxNumber.setText(prefs4.getString("tax_number", ""));
        edRecipient.setText(prefs4.getString("recipient", ""));
        edTelephone.setText(prefs4.getString("telephone", ""));
        edRecipientAddress.setText(prefs4.getString("recipient_address", ""));
        edCompanyAddress.setText(prefs4.getString("company_address", ""));
        edRegisteredTelephone.setText(prefs4.getString("registered_telephone", ""));
        edBank.setText(prefs4.getString("bank", ""));
        edBankAccount.setText(prefs4.getString("bank_account", ""));
        

        tv_company_name.setText(TextFormatter.format(""));
        tv_tax_number.setText("纳税人识别号");
        tv_company_address.setText(TextFormatter.format(""));
        tv_registered_telephone.setText(TextFormatter.format(""));
        tv_bank.setText(TextFormatter.format(""));
        tv_bank_account.setText(TextFormatter.format(""));
        tv_recipient.setText(TextFormatter.format(""));
        tv_telephone.setText(TextFormatter.format(""));
        tv_recipient_address.setText(TextFormatter.format(""));
        
        // The extra is parsed only when present; otherwise advanceBean stays null until confirm
        // builds it.
        String json = getIntent().getStringExtra("JSON");
        if (json != null) {
            advanceBean = new Gson().fromJson(json, new TypeToken<InvoiceBean>(){}.getType());
        }
    }
    
    private void setupListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
        rg_invoice_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The VAT block's visibility set here is what confirm later uses to choose between
                // saving a draft and running validation.
                if (checkedId == rb_average_invoice.getId()) {
                    ll_vat_invoice_info.setVisibility(View.GONE);
                    invoiceType = "COMMON";
                } else if (checkedId == rb_vat_invoice.getId()) {
                    ll_vat_invoice_info.setVisibility(View.VISIBLE);
                    invoiceType = "";
                }
            }
        });
        additionalRequestConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean is built and the result set before branching, so a VAT validation
                // failure must overwrite the result with RESULT_CANCELED; the screen then stays
                // open for corrections.
                buildAdvanceBean();
                Intent intent = new Intent();
                intent.putExtra("AdvanceBean", new Gson().toJson(advanceBean));
                setResult(RESULT_INVOICE, intent);
                if(ll_vat_invoice_info.getVisibility()==View.GONE) {
                    saveDraft();
                	finish();
                }else if(ll_vat_invoice_info.getVisibility()==View.VISIBLE) {
                	String err = getValidationError();
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtils.show(appContext, err);
                        setResult(RESULT_CANCELED);
                        return;
                    }
                    saveAll();
                    finish();
                }
                // Runs after both successful paths, since finish() does not return early; it is
                // skipped only on a validation failure.
                Logger.info("AdvanceBean",new Gson().toJson(advanceBean));
            }
            
        });
    }
    
    /**
     * Writes only the five base keys with a synchronous commit; saved VAT keys keep their earlier
     * values for the next visit.
     */
    private void saveDraft() {
        prefsEditor.putString("company_name", edCompanyName.getText().toString());
        prefsEditor.putString("tax_number", edTaxNumber.getText().toString());
        prefsEditor.putString("recipient", edRecipient.getText().toString());
        prefsEditor.putString("telephone", edTelephone.getText().toString());
        prefsEditor.putString("recipient_address", edRecipientAddress.getText().toString());
        prefsEditor.commit();
    }
    
    /**
     * Writes all nine keys, including the four VAT company fields that saveDraft leaves untouched.
     */
    private void saveAll() {//保存填过的全部数据
        prefsEditor.putString("company_name", edCompanyName.getText().toString());
        prefsEditor.putString("tax_number", edTaxNumber.getText().toString());
        prefsEditor.putString("recipient", edRecipient.getText().toString());
        prefsEditor.putString("telephone", edTelephone.getText().toString());
        prefsEditor.putString("recipient_address", edRecipientAddress.getText().toString());
        prefsEditor.putString("company_address", edCompanyAddress.getText().toString());
        prefsEditor.putString("registered_telephone", edRegisteredTelephone.getText().toString());
        prefsEditor.putString("bank", edBank.getText().toString());
        prefsEditor.putString("bank_account", edBankAccount.getText().toString());
        prefsEditor.commit();
    }
    
    /**
     * Creates a fresh bean and company each time and copies the VAT company fields even for a
     * common invoice, so they appear in the JSON either way.
     */
    private void buildAdvanceBean() {
        advanceBean = new InvoiceBean();
        company = new InvoiceBean.CompanyBean();
        
        advanceBean.setType(invoiceType);
        advanceBean.setCompany(company);
        company.setName(edCompanyName.getText().toString());
        company.setTaxpayerId(edTaxNumber.getText().toString());
        company.setAddress(edCompanyAddress.getText().toString());
        company.setPhoneNumber(edRegisteredTelephone.getText().toString());
        company.setBank(edBank.getText().toString());
        company.setBankCarNumber(edBankAccount.getText().toString());
        advanceBean.setAddressee(edRecipient.getText().toString());
        advanceBean.setTelephone(edTelephone.getText().toString());
        advanceBean.setAddress(edRecipientAddress.getText().toString());

        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_fill);
        // Bind must come before any use of the annotated view fields; confirmHelper is created
        // only after the fields have been prefilled.
        ButterKnife.bind(this);
        tv_middle_title.setText(getResources().getString(R.string.invoice_fill));
        setupListeners();
        loadSavedData();
        confirmHelper = new BottomBarHelper(additionalRequestConfirm);
        confirmHelper.watch(edCompanyName, edTaxNumber, edRecipient, edTelephone, edRecipientAddress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper that watches the five base fields.
        confirmHelper.release();
    }
    
}
