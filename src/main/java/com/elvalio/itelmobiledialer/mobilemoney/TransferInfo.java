package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The transfer entered on the input page, as the confirmation page shows it.
 */
final class TransferInfo {
    String country = "";
    String accountType = "";
    String transactionType = "";
    String amount = "";
    String transactionNumber = "";
    String notificationNumber = "";
}
