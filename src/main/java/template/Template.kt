/*
 * Carries a campaign with its notification builder and intent into template building, and its
 * two-flag outcome.
 */
package template

import android.content.Intent
import androidx.core.app.NotificationCompat
import model.CampaignPayload

class TemplateInput(val campaign: CampaignPayload, val builder: NotificationCompat.Builder, val intent: Intent)

data class TemplateResult(val isTemplateBuilt: Boolean, val isBackupRequired: Boolean)
