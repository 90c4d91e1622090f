// Stand-in for the UPI payment library's transaction result (the app reads none of it).
package dev.shreyaspatil.easyupipayment.model;

public class TransactionDetails {
}
