/*
 * Opens the app's single SQLite file through ORMLite and builds its schema from the TABLES array.
 * On a fresh install onCreate creates each listed table. When DATABASE_VERSION rises, onUpgrade
 * drops every listed table and calls onCreate again, so all cached rows are lost until the
 * services fill them again.
 */
package ci.ws.Models.cores;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ci.function.Core.SLog;
import ci.ws.Models.entities.CIApisAddrDBEntity;
import ci.ws.Models.entities.CIApisDBEntity;
import ci.ws.Models.entities.CIBPThemeInfoEntity;
import ci.ws.Models.entities.CICheckInCounterResp;
import ci.ws.Models.entities.CIConnectInfoDBEntity;
import ci.ws.Models.entities.CIFlightS_ArrivalStationEntity;
import ci.ws.Models.entities.CIFlightStationBookTicketODEntity;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIFlightStationStatusODEntity;
import ci.ws.Models.entities.CIFlightStationTimeTableODEntity;
import ci.ws.Models.entities.CIGlobalServiceEntity;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Models.entities.CIInquiryCMSTravelAlertResp;
import ci.ws.Models.entities.CIInquiryCouponDBEntity;
import ci.ws.Models.entities.CIInquiryExtraServicesDBEntity;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Models.entities.CIVIPLoungeEntity;
import ci.ws.Models.entities.CIVIPLoungeFacilitiesEntity;
import ci.ws.Models.entities.CIYouTubeDataEntity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database (CIApplication.getDbManager()): one table per @DatabaseTable entity
 * the web-service models and screens cache their data in.
 */
public class CIDbManager extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "ci_ws.db";

	/**
	 * Raising this number is what runs onUpgrade on installed apps and wipes every listed table.
	 */
	private static final int DATABASE_VERSION = 1;

	/** The schema: every table of the app. */
	private static final Class<?>[] TABLES = {
			CIApisDBEntity.class,
			CIApisAddrDBEntity.class,
			CIConnectInfoDBEntity.class,
			CIBPThemeInfoEntity.class,
			CICheckInCounterResp.class,
			CIFlightStationEntity.class,
			CIFlightS_ArrivalStationEntity.class,
			CIFlightStationBookTicketODEntity.class,
			CIFlightStationStatusODEntity.class,
			CIFlightStationTimeTableODEntity.class,
			CIGlobalServiceEntity.class,
			CIInquiryBoardPassDBEntity.class,
			CIInquiryCouponDBEntity.class,
			CIInquiryExtraServicesDBEntity.class,
			CIInquiryTripEntity.class,
			CIInquiryCMSTravelAlertResp.RtDataBean.class,
			CIVIPLoungeEntity.class,
			CIVIPLoungeFacilitiesEntity.class,
			CIYouTubeDataEntity.class,
	};

	public CIDbManager(Context context)
	{
		// The null factory gives SQLite's default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		// Each table is created on its own, so one failure is logged and the rest are still
		// created; createTableIfNotExists makes a repeated call harmless.
		for (Class<?> table : TABLES)
		{
			try
			{
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
			catch (SQLException e)
			{
				// Failures are only logged. A table left missing shows up later when a model
				// queries it, though the station and route models create their own tables before
				// writing.
				SLog.e("CIDbManager", "create " + table.getSimpleName() + " " + e);
			}
		}
	}

	/**
	 * The tables only cache server data, so an older schema is dropped and built again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		// The true flag makes dropTable ignore errors, such as a table that does not exist.
		for (Class<?> table : TABLES)
		{
			try
			{
				TableUtils.dropTable(connectionSource, table, true);
			}
			catch (SQLException e)
			{
				SLog.e("CIDbManager", "drop " + table.getSimpleName() + " " + e);
			}
		}
		// Rebuilds the schema from the same TABLES list, so a table added to the array appears
		// here even on old installs.
		onCreate(database, connectionSource);
	}
}
