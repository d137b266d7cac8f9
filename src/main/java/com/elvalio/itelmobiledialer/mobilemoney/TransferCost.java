package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The cost the money server gives for the entered transfer.
 */
final class TransferCost {
    String cost = "";
}
