package ci.ws.Presenter;

public class CISelectDepartureAirportPresenter
{
}
