package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * A country the money server sends to.
 */
final class CountryItem {
    private final String name;

    CountryItem(String name) {
        this.name = name;
    }

    final String getName() {
        return name;
    }
}
