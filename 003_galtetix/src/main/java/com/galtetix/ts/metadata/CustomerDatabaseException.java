/*
 * Carries a CdcException together with optional CustomerDatabaseParams, which are set after
 * construction and read back by a getter. Both fields stay null until their setter is called.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.Map;

/**
 * A {@link CdcException} enriched with {@link #customerDatabaseParams}.
 */
public class CustomerDatabaseException extends CdcException {
	
	private static final long serialVersionUID = 1L;
	
	private CustomerDatabaseParams customerDatabaseParams;
	private Map<String,CustomerDatabaseParams> customerDatabaseParamsMap;
	
	public CustomerDatabaseException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Java picks this overload over the Throwable one whenever the argument's static type is
	 * CdcException, so the matching superclass constructor receives it.
	 */
	public CustomerDatabaseException(CdcException throwable) {
		super(throwable);
	}

	public CustomerDatabaseException(LocalizableString msg) {
		super(msg);
	}
	
	public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams) {
		this.customerDatabaseParams = customerDatabaseParams;
	}
	
	public void setCustomerDatabaseParamsMap(Map<String, CustomerDatabaseParams> customerDatabaseParams) {
		this.customerDatabaseParamsMap = customerDatabaseParams;
	}
	
    public CustomerDatabaseParams getCustomerDatabaseParams() {
    	return customerDatabaseParams;
    }
}
