// Stand-in for the IronSource ad SDK's ad placement (see IronSource.java).
package com.ironsource.mediationsdk.model;

public class Placement {
}
