package com.evmeren.utility

import java.text.SimpleDateFormat
import java.util.Calendar

class DateUtils {
    companion object {

        /**
         * Checks for a date range.
         *
         * @param startDateString expected to contain a valid date time string to check, needs to match with dateFormat
         * @param endDateString   if there is no range, this should be empty, if a range is needed
         * (single day or range of dates), it needs to contain a valid date time string, needs to match with dateFormat
         * @param dateFormat a date format
         * @return true iff the current date is in the range of startDateString, endDateString
         */
        fun checkForDateRange(startDateString: String, endDateString: String?, dateFormat: String): Boolean {
            var isCurrentInRange = false
            val formatter = SimpleDateFormat(dateFormat)
            val calNowDate = Calendar.getInstance()
            val calStartDate = Calendar.getInstance()
            val calEndDate = Calendar.getInstance()
            calNowDate.set(Calendar.HOUR_OF_DAY, 0)
            calNowDate.set(Calendar.MINUTE, 0)
            calNowDate.set(Calendar.SECOND, 0)
            calNowDate.set(Calendar.MILLISECOND, 0)

            calStartDate.time = formatter.parse(startDateString)
            calStartDate.set(Calendar.HOUR_OF_DAY, 0)
            calStartDate.set(Calendar.MINUTE, 0)
            calStartDate.set(Calendar.SECOND, 0)
            calStartDate.set(Calendar.MILLISECOND, 0)

            if (endDateString != null && endDateString.isNotEmpty()) {
                calEndDate.time = formatter.parse(endDateString)
                calEndDate.set(Calendar.HOUR_OF_DAY, 0)
                calEndDate.set(Calendar.MINUTE, 0)
                calEndDate.set(Calendar.SECOND, 0)
                calEndDate.set(Calendar.MILLISECOND, 0)

                if (calNowDate.time >= calStartDate.time && calNowDate.time <= calEndDate.time) {
                    isCurrentInRange = true
                }
            } else {
                if (calNowDate.time == calStartDate.time) {
                    isCurrentInRange = true
                }
            }

            return isCurrentInRange
        }

        /**
         * storedDateString is epoch milliseconds. Returns true only when dateString is strictly
         * later. dateString is parsed before the blank check, so a bad dateString throws even when
         * the stored value is blank. A non-numeric stored value throws NumberFormatException.
         */
        fun compareDate(dateString: String, storedDateString: String): Boolean {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val calDate = Calendar.getInstance()
            val calStoredDate = Calendar.getInstance()

            calDate.time = dateFormat.parse(dateString)
            if (storedDateString.trim().isEmpty()) return false
            calStoredDate.timeInMillis = storedDateString.toLong()

            return calDate.time > calStoredDate.time
        }

        /**
         * checks if a date is today or not
         *
         * @param dateString the date
         * @param dateFormat the date format
         * @return boolean, true if today, false if not today
         */
        fun isToday(dateString: String, dateFormat: String): Boolean {
            val df = SimpleDateFormat(dateFormat)
            val calTodayDate = Calendar.getInstance()
            val calDate = Calendar.getInstance()
            calTodayDate.set(Calendar.HOUR_OF_DAY, 0)
            calTodayDate.set(Calendar.MINUTE, 0)
            calTodayDate.set(Calendar.SECOND, 0)
            calTodayDate.set(Calendar.MILLISECOND, 0)

            calDate.time = df.parse(dateString)
            calDate.set(Calendar.HOUR_OF_DAY, 0)
            calDate.set(Calendar.MINUTE, 0)
            calDate.set(Calendar.SECOND, 0)
            calDate.set(Calendar.MILLISECOND, 0)

            return calDate.time == calTodayDate.time
        }
    }
}
