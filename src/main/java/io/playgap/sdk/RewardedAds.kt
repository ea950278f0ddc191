/*
 * Wires the SDK's object graph and exposes three entry points. initialize must run before show or
 * claimRewards, or their lateinit fields throw UninitializedPropertyAccessException. It saves the
 * given config, builds the Room database and the network monitor, and hands these shared instances
 * to the analytics, reward and claim components. show registers a Communication for the ad and
 * starts ShowActivity, which finds it by the ad id extra. Each entry point records an attempt
 * before doing its work.
 */
package io.playgap.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.room.Room
import app.ads.Ad
import app.analytics.PayloadEnricher
import app.analytics.TaggedLogger
import app.config.ConfigDTO
import app.config.ConfigProvider
import app.database.PreferencesStorage
import app.database.RewardsDatabase
import app.database.RoomTable
import app.ids.IdProvider
import app.rewards.Repository
import app.rewards.RewardManager
import app.show.AppSheetManager
import app.storage.AnalyticsRepositoryImpl
import app.storage.RewardRepositoryImpl
import breath.NetworkMonitor
import claim.RewardClaimFlow
import communication.Communication
import communication.CommunicationRegistry
import reward.AppSheet
import showcontrol.ShowActivity

/**
 * The SDK's start: a host app initializes it once, then shows ads and lets the user claim the
 * rewards that they earned.
 */
object RewardedAds {
    internal lateinit var database: RewardsDatabase
    internal lateinit var monitor: NetworkMonitor
    internal lateinit var repository: Repository
    internal lateinit var rewardManager: RewardManager
    private lateinit var appSheetManager: AppSheetManager
    private lateinit var configProvider: ConfigProvider
    private lateinit var claimFlow: RewardClaimFlow

    fun initialize(context: Context, config: ConfigDTO) {
        // Only the application context is used, so these long-lived objects never hold an
        // activity.
        val app = context.applicationContext
        val storage = PreferencesStorage(app)
        // Saving first lets the ConfigProvider built below read this config.
        storage.save(config)
        // Room finds RewardsDatabase_Impl from this class, and build does not open the file until
        // first use.
        database = Room.databaseBuilder(app, RewardsDatabase::class.java, "rewarded_ads.db").build()
        monitor = NetworkMonitor(app)
        configProvider = ConfigProvider(storage)
        val analytics = AnalyticsRepositoryImpl(
            app, RoomTable(database, database.eventDao), IdProvider(app), PayloadEnricher(monitor, storage), storage,
            TaggedLogger(AnalyticsRepositoryImpl::class),
        )
        // The same analytics object fills both roles in the Repository.
        repository = Repository(analytics, analytics)
        val appSheet = AppSheet(app)
        val rewards = RewardRepositoryImpl(RoomTable(database, database.rewardDao), TaggedLogger(RewardRepositoryImpl::class))
        rewardManager = RewardManager(monitor, rewards, appSheet, TaggedLogger(RewardManager::class))
        appSheetManager = AppSheetManager()
        claimFlow = RewardClaimFlow(monitor, repository, rewardManager, appSheet, configProvider, TaggedLogger(RewardClaimFlow::class))
        // The attempt is tracked last, once every component exists.
        analytics.trackInitializeAttempt()
    }

    fun show(activity: Activity, ad: Ad, listener: ShowListener) {
        repository.appRepository().trackShowAttempt()
        // The Communication must be registered before startActivity, because ShowActivity.onCreate
        // looks it up by ad.id.
        CommunicationRegistry.lookup.addCommunication(
            Communication(ad, listener, repository, appSheetManager, monitor, configProvider, rewardManager)
        )
        activity.startActivity(Intent(activity, ShowActivity::class.java).putExtra(ShowActivity.AD_ID, ad.id))
    }

    // Throws ClaimRewardError when offline or when no reward waits to be claimed.
    suspend fun claimRewards(activity: Activity, listener: ClaimRewardsListener, onClosed: () -> Unit) {
        repository.appRepository().trackClaimRewardAttempt()
        claimFlow.claimRewards(activity, listener, onClosed)
    }
}
