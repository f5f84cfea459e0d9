// Stand-in for the Facebook Audience Network SDK: an ad that a listener reports on.
package com.facebook.ads;

public interface Ad {
}
