/*
 * Connects the Facebook SDK's TokenCachingStrategy to the fields of a Facebook object, so the
 * token cache reads from and writes into that object. load copies the object's state into a
 * bundle, save copies a bundle back, and clear drops only the token.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.AccessTokenSource;
import com.facebook.TokenCachingStrategy;
import com.facebook.android.Facebook;

public class FacebookTokenCachingStrategy extends TokenCachingStrategy {
   final Facebook facebook;

   private FacebookTokenCachingStrategy(Facebook facebook) {
      this.facebook = facebook;
   }

   // The second argument only gives outside callers access; it is unused.
   public FacebookTokenCachingStrategy(Facebook facebook, FacebookAccessTag tag) {
      this(facebook);
   }

   public Bundle load() {
      Bundle bundle = new Bundle();
      // If _access$100 returns null the bundle stays empty; otherwise token, expiry, permissions,
      // last refresh and a WEB_VIEW source are written together.
      if(Facebook._access$100(this.facebook) != null) {
         TokenCachingStrategy.putToken(bundle, Facebook._access$100(this.facebook));
         TokenCachingStrategy.putExpirationMilliseconds(bundle, Facebook._access$400(this.facebook));
         TokenCachingStrategy.putPermissions(bundle, Facebook._access$600(Facebook._access$500(this.facebook)));
         TokenCachingStrategy.putSource(bundle, AccessTokenSource.WEB_VIEW);
         TokenCachingStrategy.putLastRefreshMilliseconds(bundle, Facebook._access$700(this.facebook));
      }

      return bundle;
   }

   /**
    * Every field is written without checks, so whatever the getters return for entries the bundle
    * lacks replaces the object's values.
    */
   public void save(Bundle bundle) {
      Facebook._access$102(this.facebook, TokenCachingStrategy.getToken(bundle));
      Facebook._access$402(this.facebook, TokenCachingStrategy.getExpirationMilliseconds(bundle));
      Facebook._access$502(this.facebook, Facebook._access$800(TokenCachingStrategy.getPermissions(bundle)));
      Facebook._access$702(this.facebook, TokenCachingStrategy.getLastRefreshMilliseconds(bundle));
   }

   public void clear() {
      Facebook._access$102(this.facebook, (String)null);
   }
}
