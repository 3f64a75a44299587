/*
 * Builds the mediator configuration for an ad space and size class from the local configuration.
 * Unless that configuration asks for explicit settings, it overlays the downloaded settings of the
 * best-matching segment. Segments are matched on weighted criteria: size class, default locale,
 * store, app id, and the device strings that subclasses supply. updateSettings only asks the
 * downloader to fetch newer settings, and getAdConfiguration uses whatever the downloader holds at
 * the time of the call.
 */
package com.zenrolio.foundation.advertising;

import c.a.b.b.c.ApplicationInfo;
import c.a.b.e.c.Logger;
import c.a.b.e.c.LoggerFactory;
import c.a.b.g.AdSpace;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.settings.AdSegmentSettings;
import com.zenrolio.foundation.advertising.settings.AdSettings;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdConfigurator;
import com.zenrolio.foundation.advertising.settings.IAdSettingsDownloader;
import com.zenrolio.foundation.advertising.settings.SegmentCriterion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseAdConfigurator implements IAdConfigurator {
   private static final Logger log = LoggerFactory.getLogger("BaseAdConfigurator");
   private final IAdConfiguration adConfiguration;
   private final IAdSettingsDownloader adSettingsDownloader;
   private final ApplicationInfo rawApplicationInfo;

   public BaseAdConfigurator(IAdConfiguration adConfiguration, IAdSettingsDownloader adSettingsDownloader, ApplicationInfo rawApplicationInfo) {
      this.adConfiguration = adConfiguration;
      this.adSettingsDownloader = adSettingsDownloader;
      this.rawApplicationInfo = rawApplicationInfo;
   }

   // Criteria with their weights used to select the matching ad segment settings
   private Map<String, SegmentCriterion> createSegmentCriteria(AdSizeClass sizeClass) {
      // The default locale is read on every call, so a language or country change takes effect the
      // next time settings are matched.
      Locale locale = Locale.getDefault();
      HashMap<String, SegmentCriterion> criteria = new HashMap<>();
      // With these weights the size class (5000) outranks store (1000), app id (500), language
      // (100), country (50) and each device value (1); findForSegment decides how the weights are
      // combined.
      criteria.put("adsize", new SegmentCriterion(sizeClass.getName(), 5000));
      criteria.put("language", new SegmentCriterion(locale.getLanguage(), 100));
      criteria.put("country", new SegmentCriterion(locale.getCountry(), 50));
      // The store name is lowercased before matching, and a null store would throw here.
      criteria.put("store", new SegmentCriterion(this.rawApplicationInfo.getStore().toLowerCase(), 1000));
      criteria.put("appid", new SegmentCriterion(this.rawApplicationInfo.getAppId(), 500));
      criteria.put("devicetype", new SegmentCriterion(this.getDeviceType(), 1));
      criteria.put("devicemodel", new SegmentCriterion(this.getDeviceModel(), 1));
      return criteria;
   }

   protected abstract String getDeviceModel();

   protected abstract String getDeviceType();

   public AdMediatorConfiguration getAdConfiguration(AdSpace space, AdSizeClass sizeClass) {
      AdMediatorConfiguration configuration = this.adConfiguration.getAdConfiguration(space, sizeClass);
      // An empty configuration is only logged, and processing continues so downloaded settings can
      // still be applied to it.
      if (configuration.isEmpty()) {
         log.info("No ad configurations found suitable for the space %s", space);
      }

      if (configuration.useExplicitSettings()) {
         return configuration;
      } else {
         // Any exception while reading or applying downloaded settings is logged, and the local
         // configuration is returned unchanged, so a configuration is always returned.
         try {
            AdSettings settings = this.adSettingsDownloader.getSettings();
            // Null settings or no matching segment also leave the local configuration as it was.
            if (settings != null) {
               AdSegmentSettings segmentSettings = settings.findForSegment(this.createSegmentCriteria(sizeClass));
               if (segmentSettings != null) {
                  configuration = configuration.applySettings(segmentSettings);
               }
            }
         } catch (Exception e) {
            log.error("Failed to get latest ad configuration", e);
         }

         return configuration;
      }
   }

   public void updateSettings() {
      this.adSettingsDownloader.tryDownloadLatest();
   }
}
