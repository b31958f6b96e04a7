package ci.ws.Presenter;

public class CIInquiryFlightStationPresenter
{
}
