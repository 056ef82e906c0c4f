// Stand-in for the Baidu Location SDK class Address: the structured address of a fix (here only
// what the set location has; see BDLocation).
package com.baidu.location;

public final class Address {

    public final String district;
    public final String street;

    Address(String district, String street) {
        this.district = district;
        this.street = street;
    }
}
