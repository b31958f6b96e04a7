package ci.ws.Models.entities;

/**
 * Seats chosen during check-in; same data as a booking seat choice, sent to the check-in service.
 */
public class CIAllocateSeatCheckInReq extends CIAllocateSeatReq
{
}
