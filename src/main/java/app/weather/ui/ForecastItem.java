/*
 * Plain holder whose public string fields are filled by parsers and read by adapters. Nothing is
 * converted here, so readers parse numeric fields such as timestamp and timezone themselves and
 * fail there on null or malformed text.
 */
package app.weather.ui;

/**
 * One row of weather data: a forecast entry, a saved city with its current weather, or a place
 * found by the search. Every value is kept as the text the service sent.
 */
public class ForecastItem {
    public String timestamp;
    public String timezone;
    public String temperature;
    public String humidity;
    public String description;
    public String condition;
    public String icon;
    public String clouds;
    public String windSpeed;
    public String rawJson;
    public String city;
    public String province;
    public String country;
    public String locationId;
    public String latitude;
    public String longitude;
}
