package com.zallazo.sdk;

/**
 * An order as the game gives it to OnlySDK.getPay().pay: the aggregation layer's order fields,
 * but price is in fen (分), e.g. 600 for 6 yuan; orderID is the game's own order id.
 */
public class PayParams extends com.peldadex.sdk.PayParams {
}
