// Stand-in for the UPI payment library's choice of payment app.
package dev.shreyaspatil.easyupipayment.model;

public enum PaymentApp { ALL }
