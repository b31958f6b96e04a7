package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One timetable flight.
 */
public class CITimeTable_InfoEntity implements Serializable
{
}
