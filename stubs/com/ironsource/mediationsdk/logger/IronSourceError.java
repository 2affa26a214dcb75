// Stand-in for the IronSource ad SDK's error (see IronSource.java).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
